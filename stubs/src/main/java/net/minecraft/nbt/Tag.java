// Stand-in for Minecraft's NBT Tag (the host): written from this mod's calls.
package net.minecraft.nbt;

public interface Tag {
    Tag copy();
}
