// Stand-in for Minecraft's Button (the host): a grey box with a centred label; a click calls its OnPress.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class Button extends AbstractWidget {
    private final OnPress onPress;

    protected Button(int x, int y, int width, int height, Component message, OnPress onPress) {
        super(x, y, width, height, message);
        this.onPress = onPress;
    }

    public static Builder builder(Component message, OnPress onPress) {
        return new Builder(message, onPress);
    }

    @Override
    public void onClick(double mouseX, double mouseY) {
        onPress.onPress(this);
    }

    /** Grey when active (lighter under the mouse), dark when inactive. */
    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Flat colour fills stand in for drawing here; Minecraft's Button draws its face from the
        // game's button sprite textures instead.
        boolean hovered = active && contains(mouseX, mouseY);
        int face = !active ? 0xFF2C2C2C : hovered ? 0xFF7A7A7A : 0xFF5A5A5A;
        graphics.fill(x, y, x + width, y + height, face);
        graphics.renderOutline(x, y, width, height, hovered ? 0xFFFFFFFF : 0xFF000000);
        if (active) {
            graphics.fill(x + 1, y + 1, x + width - 1, y + 2, 0x40FFFFFF);
        }
        graphics.drawCenteredString(Minecraft.getInstance().font, getMessage(), x + width / 2, y + (height - 8) / 2,
                active ? 0xFFFFFFFF : 0xFFA0A0A0);
    }

    /** Called when the button is clicked. */
    @FunctionalInterface
    public interface OnPress {
        void onPress(Button button);
    }

    public static class Builder {
        private final Component message;
        private final OnPress onPress;
        private int x;
        private int y;
        private int width = 150;
        private int height = 20;

        Builder(Component message, OnPress onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        public Builder bounds(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            return this;
        }

        public Button build() {
            return new Button(x, y, width, height, message, onPress);
        }
    }
}
