// Stand-in for Minecraft's Animal (the host): a breedable mob (cow, sheep ...).
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Animal extends AgeableMob {
    public Animal(EntityType<? extends Animal> type, Level level) {
        super(type, level);
    }
}
