// Stand-in for Minecraft's AxeItem (the host): an item kind the mod tells apart.
package net.minecraft.world.item;

public class AxeItem extends Item {
    public AxeItem(int maxDamage) {
        super(1, maxDamage);
    }
}
