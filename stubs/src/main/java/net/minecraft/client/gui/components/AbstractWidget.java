// Stand-in for Minecraft's AbstractWidget (the host): a rectangle on a screen that draws itself and takes clicks.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget {
    protected int x;
    protected int y;
    protected int width;
    protected int height;
    public boolean active = true;
    public boolean visible = true;
    private final Component message;

    protected AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        if (visible) {
            renderWidget(guiGraphics, mouseX, mouseY, partialTick);
        }
    }

    protected abstract void renderWidget(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick);

    /** Whether the point is on this widget, which must be active and visible. */
    public boolean isMouseOver(double mouseX, double mouseY) {
        return active && visible && contains(mouseX, mouseY);
    }

    /** A left click on an active, visible widget calls {@link #onClick} and is handled. */
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (button != 0 || !isMouseOver(mouseX, mouseY)) {
            return false;
        }
        onClick(mouseX, mouseY);
        return true;
    }

    public void onClick(double mouseX, double mouseY) {
    }

    protected boolean contains(double mouseX, double mouseY) {
        return mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
    }

    public Component getMessage() {
        return message;
    }

    /** Host: the left edge. */
    public int getX() {
        return x;
    }

    /** Host: the top edge. */
    public int getY() {
        return y;
    }

    /** Host: the width. */
    public int getWidth() {
        return width;
    }

    /** Host: the height. */
    public int getHeight() {
        return height;
    }
}
