// Stand-in for Minecraft's DeltaTracker (the host): the partial tick of the frame being drawn.
package net.minecraft.client;

@FunctionalInterface
public interface DeltaTracker {
    /** A tracker whose partial tick is always 1 (the host draws whole ticks). */
    DeltaTracker ONE = runsNormally -> 1.0F;

    float getGameTimeDeltaPartialTick(boolean runsNormally);
}
