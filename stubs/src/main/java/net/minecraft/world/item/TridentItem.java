// Stand-in for Minecraft's TridentItem (the host): an item kind the mod tells apart.
package net.minecraft.world.item;

public class TridentItem extends Item {
    public TridentItem(int maxDamage) {
        super(1, maxDamage);
    }
}
