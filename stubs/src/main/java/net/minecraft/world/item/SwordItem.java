// Stand-in for Minecraft's SwordItem (the host): an item kind the mod tells apart.
package net.minecraft.world.item;

public class SwordItem extends Item {
    public SwordItem(int maxDamage) {
        super(1, maxDamage);
    }
}
