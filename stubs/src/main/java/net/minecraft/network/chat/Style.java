// Stand-in for Minecraft's Style (the host): colour and font of a piece of text.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;
import net.minecraft.resources.ResourceLocation;

public record Style(Integer color, ResourceLocation font) {
    public static final Style EMPTY = new Style(null, null);

    public Style withFont(ResourceLocation font) {
        return new Style(color, font);
    }

    public Style withColor(int rgb) {
        return new Style(rgb & 0xFFFFFF, font);
    }

    public Style applyFormat(ChatFormatting format) {
        return withColor(format.getColor());
    }

    public Integer getColor() {
        return color;
    }

    public ResourceLocation getFont() {
        return font;
    }

    /** This style with the unset parts taken from {@code parent}. */
    public Style applyTo(Style parent) {
        return new Style(color != null ? color : parent.color, font != null ? font : parent.font);
    }
}
