// Stand-in for Minecraft's Wolf (the host): a neutral animal that gets angry at whoever hurts it.
package net.minecraft.world.entity.animal;

import java.util.UUID;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.NeutralMob;
import net.minecraft.world.level.Level;

public class Wolf extends Animal implements NeutralMob {
    private UUID angerTarget;

    public Wolf(EntityType<? extends Wolf> type, Level level) {
        super(type, level);
    }

    @Override
    public UUID getPersistentAngerTarget() {
        return angerTarget;
    }

    @Override
    public void setPersistentAngerTarget(UUID target) {
        angerTarget = target;
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        boolean hurt = super.hurt(source, amount);
        // Anger is set here at once from any hit that has a causing entity; Minecraft's wolf gets
        // it through its targeting AI instead.
        if (hurt && source.getEntity() != null) {
            setPersistentAngerTarget(source.getEntity().getUUID());
        }
        return hurt;
    }
}
