// Stand-in for Minecraft's BowItem (the host).
package net.minecraft.world.item;

public class BowItem extends ProjectileWeaponItem {
    public BowItem(int maxDamage) {
        super(maxDamage);
    }
}
