// Stand-in for Minecraft's ShieldItem (the host): an item kind the mod tells apart.
package net.minecraft.world.item;

public class ShieldItem extends Item {
    public ShieldItem(int maxDamage) {
        super(1, maxDamage);
    }
}
