// Stand-in for Minecraft's ItemLike (the host).
package net.minecraft.world.item;

public interface ItemLike {
    Item asItem();
}
