// Stand-in for Minecraft's CrossbowItem (the host): a loaded crossbow shoots its arrow at a fixed speed.
package net.minecraft.world.item;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.AbstractArrow;

public class CrossbowItem extends ProjectileWeaponItem {
    public CrossbowItem(int maxDamage) {
        super(maxDamage);
    }

    /** Host helper: shoots the loaded {@code ammo} at speed 3.15. */
    public AbstractArrow release(LivingEntity shooter, ItemStack crossbow, ItemStack ammo) {
        return shootArrow(shooter, crossbow, ammo, 3.15F, false);
    }
}
