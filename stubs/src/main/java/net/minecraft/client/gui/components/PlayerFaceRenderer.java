// Stand-in for Minecraft's PlayerFaceRenderer (the host): a plain skin-coloured face square.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.resources.PlayerSkin;

public final class PlayerFaceRenderer {
    private PlayerFaceRenderer() {
    }

    /** A {@code size}×{@code size} face: skin colour with a hair band and two eyes. */
    public static void draw(GuiGraphics graphics, PlayerSkin skin, int x, int y, int size) {
        int cell = Math.max(1, size / 8);
        graphics.fill(x, y, x + size, y + size, 0xFFC69C7C);
        graphics.fill(x, y, x + size, y + 2 * cell, 0xFF3B2A1E);
        graphics.fill(x + cell, y + 4 * cell, x + 3 * cell, y + 5 * cell, 0xFFFFFFFF);
        graphics.fill(x + 5 * cell, y + 4 * cell, x + 7 * cell, y + 5 * cell, 0xFFFFFFFF);
        graphics.fill(x + 2 * cell, y + 4 * cell, x + 3 * cell, y + 5 * cell, 0xFF4A3AA0);
        graphics.fill(x + 5 * cell, y + 4 * cell, x + 6 * cell, y + 5 * cell, 0xFF4A3AA0);
    }
}
