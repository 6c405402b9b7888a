// Stand-in for Minecraft's ProjectileWeaponItem (the host): bows and crossbows.
package net.minecraft.world.item;

public abstract class ProjectileWeaponItem extends Item {
    protected ProjectileWeaponItem(int maxDamage) {
        super(1, maxDamage);
    }
}
