package com.valdelor.core.client;

import java.util.Arrays;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.util.Mth;

/**
 * Shared 2D primitives for the mod's screens and HUD: rounded panels, scaled text, lines and
 * polygons, all built from {@code fill}. Colours are ARGB; {@link #withAlpha} builds one from a
 * 24-bit colour.
 */
public final class GuiShapes {

    private GuiShapes() {
    }

    /**
     * A panel with corners cut at a 2-px radius and a 1-px {@code edge} border around {@code fill}.
     * The border and the fill never overlap, so translucent colours stay even.
     */
    public static void roundedPanel(GuiGraphics g, int x, int y, int w, int h, int fill, int edge) {
        if (w < 5 || h < 5) {
            g.fill(x, y, x + w, y + h, fill);
            return;
        }
        int r = x + w;
        int b = y + h;
        // Border: the four sides and one pixel on each diagonal corner.
        g.hLine(x + 2, r - 3, y, edge);
        g.hLine(x + 2, r - 3, b - 1, edge);
        g.fill(x, y + 2, x + 1, b - 2, edge);
        g.fill(r - 1, y + 2, r, b - 2, edge);
        g.fill(x + 1, y + 1, x + 2, y + 2, edge);
        g.fill(r - 2, y + 1, r - 1, y + 2, edge);
        g.fill(x + 1, b - 2, x + 2, b - 1, edge);
        g.fill(r - 2, b - 2, r - 1, b - 1, edge);
        // Interior.
        g.fill(x + 2, y + 1, r - 2, y + 2, fill);
        g.fill(x + 1, y + 2, r - 1, b - 2, fill);
        g.fill(x + 2, b - 2, r - 2, b - 1, fill);
    }

    /** A filled rectangle with its four corner pixels cut. */
    public static void roundedRect(GuiGraphics g, int x, int y, int w, int h, int argb) {
        if (w < 3 || h < 3) {
            g.fill(x, y, x + w, y + h, argb);
            return;
        }
        g.fill(x + 1, y, x + w - 1, y + 1, argb);
        g.fill(x, y + 1, x + w, y + h - 1, argb);
        g.fill(x + 1, y + h - 1, x + w - 1, y + h, argb);
    }

    /** Text without shadow, {@code scale} times its size, its top left corner at {@code (x, y)}. */
    public static void scaledText(GuiGraphics g, Font font, String text, int x, int y, float scale, int argb) {
        g.pose().pushPose();
        g.pose().translate(x, y, 0.0F);
        g.pose().scale(scale, scale, 1.0F);
        g.drawString(font, text, 0, 0, argb, false);
        g.pose().popPose();
    }

    /** A 1-px line from {@code (x1, y1)} to {@code (x2, y2)}, both ends included. */
    public static void line(GuiGraphics g, float x1, float y1, float x2, float y2, int argb) {
        line(g, x1, y1, x2, y2, argb, true);
    }

    /** The closed outline through the points; each corner is drawn once. */
    public static void polygonOutline(GuiGraphics g, float[] xs, float[] ys, int argb) {
        int count = Math.min(xs.length, ys.length);
        for (int i = 0; i < count; i++) {
            int next = (i + 1) % count;
            line(g, xs[i], ys[i], xs[next], ys[next], argb, false);
        }
    }

    /** Fills the polygon through the points, one horizontal span per pixel row (even-odd rule). */
    public static void fillPolygon(GuiGraphics g, float[] xs, float[] ys, int argb) {
        int count = Math.min(xs.length, ys.length);
        if (count < 3) {
            return;
        }
        float minY = Float.MAX_VALUE;
        float maxY = -Float.MAX_VALUE;
        for (int i = 0; i < count; i++) {
            minY = Math.min(minY, ys[i]);
            maxY = Math.max(maxY, ys[i]);
        }
        float[] crossings = new float[count];
        for (int row = (int) Math.floor(minY); row < (int) Math.ceil(maxY); row++) {
            float sampleY = row + 0.5F;
            int found = 0;
            for (int i = 0; i < count; i++) {
                int next = (i + 1) % count;
                float ya = ys[i];
                float yb = ys[next];
                if ((ya <= sampleY && yb > sampleY) || (yb <= sampleY && ya > sampleY)) {
                    crossings[found++] = xs[i] + (sampleY - ya) * (xs[next] - xs[i]) / (yb - ya);
                }
            }
            Arrays.sort(crossings, 0, found);
            for (int k = 0; k + 1 < found; k += 2) {
                int from = Math.round(crossings[k]);
                int to = Math.round(crossings[k + 1]);
                if (to > from) {
                    g.fill(from, row, to, row + 1, argb);
                }
            }
        }
    }

    /** Sets the alpha byte of a 24-bit colour; {@code alpha} is clamped to 0..1. */
    public static int withAlpha(int rgb, float alpha) {
        int a = (int) (Mth.clamp(alpha, 0f, 1f) * 255f) << 24;
        return a | (rgb & 0xFFFFFF);
    }

    /** Steps along the longer axis, one pixel per step; a repeated pixel is drawn once. */
    private static void line(GuiGraphics g, float x1, float y1, float x2, float y2, int argb, boolean withEnd) {
        float dx = x2 - x1;
        float dy = y2 - y1;
        int steps = Math.max(1, Math.round(Math.max(Math.abs(dx), Math.abs(dy))));
        int lastX = Integer.MIN_VALUE;
        int lastY = Integer.MIN_VALUE;
        int end = withEnd ? steps : steps - 1;
        for (int i = 0; i <= end; i++) {
            int px = (int) Math.floor(x1 + dx * i / steps);
            int py = (int) Math.floor(y1 + dy * i / steps);
            if (px != lastX || py != lastY) {
                g.fill(px, py, px + 1, py + 1, argb);
                lastX = px;
                lastY = py;
            }
        }
    }
}
