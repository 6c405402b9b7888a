// Stand-in for Minecraft's MaceItem (the host): an item kind the mod tells apart.
package net.minecraft.world.item;

public class MaceItem extends Item {
    public MaceItem(int maxDamage) {
        super(1, maxDamage);
    }
}
