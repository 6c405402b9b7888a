// Stand-in for Minecraft's LayeredDraw (the host): only the HUD layer type.
package net.minecraft.client.gui;

import net.minecraft.client.DeltaTracker;

public class LayeredDraw {
    /** One HUD layer, drawn every frame. */
    @FunctionalInterface
    public interface Layer {
        void render(GuiGraphics guiGraphics, DeltaTracker deltaTracker);
    }
}
