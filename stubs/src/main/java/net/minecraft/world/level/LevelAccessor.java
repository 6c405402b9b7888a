// Stand-in for Minecraft's LevelAccessor (the host).
package net.minecraft.world.level;

public interface LevelAccessor {
    boolean isClientSide();
}
