// Stand-in for Minecraft's KeyMapping (the host): a named key binding that counts its pending clicks.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.network.chat.Component;

public class KeyMapping {
    private final String name;
    private final InputConstants.Type type;
    private final int keyCode;
    private final String category;
    private int clickCount;

    public KeyMapping(String name, InputConstants.Type type, int keyCode, String category) {
        this.name = name;
        this.type = type;
        this.keyCode = keyCode;
        this.category = category;
    }

    /** True once per pending click. */
    public boolean consumeClick() {
        if (clickCount == 0) {
            return false;
        }
        clickCount--;
        return true;
    }

    public boolean matches(int keyCode, int scanCode) {
        return type == InputConstants.Type.SCANCODE ? scanCode == this.keyCode : keyCode == this.keyCode;
    }

    /** The bound key as shown to the player: a letter or digit, "Esc", else the key code. */
    public Component getTranslatedKeyMessage() {
        String text;
        if (type == InputConstants.Type.KEYSYM && (keyCode >= 'A' && keyCode <= 'Z' || keyCode >= '0' && keyCode <= '9')) {
            text = String.valueOf((char) keyCode);
        } else if (type == InputConstants.Type.KEYSYM && keyCode == InputConstants.KEY_ESCAPE) {
            text = "Esc";
        } else {
            text = String.valueOf(keyCode);
        }
        return Component.literal(text);
    }

    public String getName() {
        return name;
    }

    public String getCategory() {
        return category;
    }

    /** Host: one press of the key while no screen is open. */
    public void click() {
        clickCount++;
    }
}
