// Stand-in for Minecraft's Font (the host): fixed metrics (6 px a character, space 4, icon glyph 9); drawInBatch records world text.
package net.minecraft.client.gui;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;

import org.joml.Matrix4f;

public class Font {
    public final int lineHeight = 9;

    public Font() {
    }

    /** Host: the advance of one character: 4 for a space, 9 for a private-use (icon) glyph, else 6. */
    public int charWidth(int codePoint) {
        if (codePoint == ' ') {
            return 4;
        }
        return codePoint >= 0xE000 && codePoint <= 0xF8FF ? 9 : 6;
    }

    public int width(String text) {
        return text == null ? 0 : text.codePoints().map(this::charWidth).sum();
    }

    public int width(FormattedText text) {
        return width(text.getString());
    }

    /** The longest start of {@code text} at most {@code maxWidth} wide. */
    public String plainSubstrByWidth(String text, int maxWidth) {
        int width = 0;
        int end = 0;
        while (end < text.length()) {
            int codePoint = text.codePointAt(end);
            width += charWidth(codePoint);
            if (width > maxWidth) {
                break;
            }
            end += Character.charCount(codePoint);
        }
        return text.substring(0, end);
    }

    /** Draws {@code text} in the world; the host's buffer source records it. Returns the x after the text. */
    public int drawInBatch(Component text, float x, float y, int argb, boolean shadow, Matrix4f matrix,
                           MultiBufferSource buffers, DisplayMode mode, int backgroundColor, int packedLight) {
        if (buffers instanceof MultiBufferSource.BufferSource source) {
            source.recordText(text.getString(), x, y, argb, matrix, mode == DisplayMode.SEE_THROUGH);
        }
        return (int) x + width(text) + (shadow ? 1 : 0);
    }

    public enum DisplayMode {
        NORMAL, SEE_THROUGH, POLYGON_OFFSET
    }
}
