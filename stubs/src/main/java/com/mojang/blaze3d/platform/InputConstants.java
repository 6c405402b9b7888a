// Stand-in for Mojang's InputConstants (the host): key input types and the GLFW key codes the mod binds.
package com.mojang.blaze3d.platform;

public final class InputConstants {
    public static final int KEY_I = 73;
    public static final int KEY_J = 74;
    public static final int KEY_K = 75;
    public static final int KEY_ESCAPE = 256;

    private InputConstants() {
    }

    /** How a key mapping's code is read. */
    public enum Type {
        KEYSYM, SCANCODE, MOUSE
    }
}
