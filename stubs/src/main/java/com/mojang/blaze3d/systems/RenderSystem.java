// Stand-in for Mojang's RenderSystem (the host): render state only (blend, depth test, shader colour); no GL.
package com.mojang.blaze3d.systems;

public final class RenderSystem {
    private static final float[] SHADER_COLOR = {1.0F, 1.0F, 1.0F, 1.0F};
    private static boolean blend;
    private static boolean depthTest = true;

    private RenderSystem() {
    }

    public static void enableBlend() {
        blend = true;
    }

    public static void disableBlend() {
        blend = false;
    }

    public static void enableDepthTest() {
        depthTest = true;
    }

    public static void disableDepthTest() {
        depthTest = false;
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

    /** Host: whether blending is on. */
    public static boolean isBlendEnabled() {
        return blend;
    }

    /** Host: whether the depth test is on (the default). */
    public static boolean isDepthTestEnabled() {
        return depthTest;
    }
}
