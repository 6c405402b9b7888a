// Stand-in for Minecraft's CrossbowItem (the host).
package net.minecraft.world.item;

public class CrossbowItem extends ProjectileWeaponItem {
    public CrossbowItem(int maxDamage) {
        super(maxDamage);
    }
}
