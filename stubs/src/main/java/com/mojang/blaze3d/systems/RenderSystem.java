// Stand-in for Mojang's RenderSystem (the host): only the shader colour is kept; no GL.
package com.mojang.blaze3d.systems;

public final class RenderSystem {
    private static final float[] SHADER_COLOR = {1.0F, 1.0F, 1.0F, 1.0F};

    private RenderSystem() {
    }

    public static void enableBlend() {
    }

    public static void disableBlend() {
    }

    public static void enableDepthTest() {
    }

    public static void disableDepthTest() {
    }

    /** The colour GuiGraphics multiplies everything it draws by. */
    public static void setShaderColor(float r, float g, float b, float a) {
        SHADER_COLOR[0] = r;
        SHADER_COLOR[1] = g;
        SHADER_COLOR[2] = b;
        SHADER_COLOR[3] = a;
    }

    /** Host: a copy of the shader colour, {r, g, b, a}. */
    public static float[] getShaderColor() {
        return SHADER_COLOR.clone();
    }

}
