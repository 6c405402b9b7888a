// Stand-in for Minecraft's InteractionResult (the host).
package net.minecraft.world;

public enum InteractionResult {
    SUCCESS, CONSUME, PASS, FAIL
}
