// Stand-in for Minecraft's GuiGraphics (the host): draws into a BufferedImage with Java2D and keeps the strings drawn.
package net.minecraft.client.gui;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public class GuiGraphics {
    static {
        System.setProperty("java.awt.headless", "true");
    }

    /**
     * Textures are kept for the whole run, a failed read included, and so are the fonts in
     * BITMAP_FONTS; Minecraft reloads both on a resource reload.
     */
    private static final Map<ResourceLocation, Optional<BufferedImage>> TEXTURES = new ConcurrentHashMap<>();
    private static final Map<ResourceLocation, Map<Integer, Glyph>> BITMAP_FONTS = new ConcurrentHashMap<>();
    private static final Map<Float, java.awt.Font> AWT_FONTS = new ConcurrentHashMap<>();
    private static final int MISSING_TEXTURE = 0xFFFF00FF;
    private static final int TOOLTIP_BG = 0xF0100010;
    private static final int TOOLTIP_EDGE = 0x505000FF;
    private static final int WORLD_BACKDROP = 0xFF5E7A96;
    private static volatile boolean awtTextBroken;

    private final int guiWidth;
    private final int guiHeight;
    private final int scale;
    private final BufferedImage image;
    private final Graphics2D g2;
    private final PoseStack pose = new PoseStack();
    private final List<String> texts = new ArrayList<>();

    /** Host: a {@code guiWidth} × {@code guiHeight} GUI drawn at {@code scale} image pixels per GUI pixel. */
    public GuiGraphics(int guiWidth, int guiHeight, int scale) {
        this.guiWidth = guiWidth;
        this.guiHeight = guiHeight;
        this.scale = scale;
        this.image = new BufferedImage(guiWidth * scale, guiHeight * scale, BufferedImage.TYPE_INT_ARGB);
        this.g2 = image.createGraphics();
        g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
        g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
    }

    public int guiWidth() {
        return guiWidth;
    }

    public int guiHeight() {
        return guiHeight;
    }

    public PoseStack pose() {
        return pose;
    }

    // --- shapes ---

    public void fill(int x1, int y1, int x2, int y2, int argb) {
        fillRect(x1, y1, x2, y2, tint(argb));
    }

    public void hLine(int x1, int x2, int y, int argb) {
        fill(Math.min(x1, x2), y, Math.max(x1, x2) + 1, y + 1, argb);
    }

    public void renderOutline(int x, int y, int width, int height, int argb) {
        fill(x, y, x + width, y + 1, argb);
        fill(x, y + height - 1, x + width, y + height, argb);
        fill(x, y + 1, x + 1, y + height - 1, argb);
        fill(x + width - 1, y + 1, x + width, y + height - 1, argb);
    }

    // --- text ---

    /** Draws {@code text}; returns the x after it. A text colour with alpha 0 is opaque. */
    public int drawString(Font font, String text, int x, int y, int argb, boolean shadow) {
        return drawRuns(font, List.of(new Run(null, null, text)), text, x, y, argb, shadow);
    }

    /** Draws {@code text}, each styled run in its own colour when it has one. */
    public int drawString(Font font, Component text, int x, int y, int argb, boolean shadow) {
        List<Run> runs = new ArrayList<>();
        text.visit((style, part) -> runs.add(new Run(style.getFont(), style.getColor(), part)));
        return drawRuns(font, runs, text.getString(), x, y, argb, shadow);
    }

    public void drawCenteredString(Font font, Component text, int centreX, int y, int argb) {
        drawString(font, text, centreX - font.width(text) / 2, y, argb, true);
    }

    public void drawCenteredString(Font font, String text, int centreX, int y, int argb) {
        drawString(font, text, centreX - font.width(text) / 2, y, argb, true);
    }

    public void renderTooltip(Font font, Component text, int mouseX, int mouseY) {
        renderTooltipLines(font, List.of(text), mouseX, mouseY);
    }

    /** The stack's tooltip lines, as the game builds them for the client player. */
    public void renderTooltip(Font font, ItemStack stack, int mouseX, int mouseY) {
        renderTooltipLines(font, stack.getTooltipLines(Minecraft.getInstance().player), mouseX, mouseY);
    }

    // --- textures and items ---

    /**
     * Draws the region {@code (u, v, uWidth, vHeight)} of a {@code textureWidth × textureHeight} texture scaled to
     * {@code width × height} at {@code (x, y)}; a texture that cannot be read draws a magenta rectangle.
     */
    public void blit(ResourceLocation texture, int x, int y, int width, int height, float u, float v,
                     int uWidth, int vHeight, int textureWidth, int textureHeight) {
        Optional<BufferedImage> loaded = texture(texture);
        if (loaded.isEmpty()) {
            // A solid magenta fill, where Minecraft draws its magenta and black checkered missing
            // texture.
            fill(x, y, x + width, y + height, MISSING_TEXTURE);
            return;
        }
        BufferedImage src = loaded.get();
        float fx = src.getWidth() / (float) textureWidth;
        float fy = src.getHeight() / (float) textureHeight;
        float[] c = RenderSystem.getShaderColor();
        // The region snaps to whole source pixels, where Minecraft samples a fractional u or v
        // between texels.
        drawImage(src, Math.round(u * fx), Math.round(v * fy), Math.round((u + uWidth) * fx),
                Math.round((v + vHeight) * fy), x, y, x + width, y + height, c[0], c[1], c[2], c[3]);
    }

    /** A 16×16 square in a colour derived from the item id; nothing for an empty stack. */
    public void renderItem(ItemStack stack, int x, int y) {
        if (stack == null || stack.isEmpty()) {
            return;
        }
        int hash = stack.getItem().toString().hashCode() * 0x9E3779B1;
        int rgb = (0x50 + (hash >>> 24 & 0x9F)) << 16 | (0x50 + (hash >>> 16 & 0x9F)) << 8 | 0x50 + (hash >>> 8 & 0x9F);
        fill(x + 1, y + 1, x + 15, y + 15, 0xFF000000 | rgb);
        renderOutline(x + 1, y + 1, 14, 14, 0xFF000000 | (rgb >> 1 & 0x7F7F7F));
        fill(x + 2, y + 2, x + 6, y + 3, 0x80FFFFFF);
    }

    /** The stack count in the slot's lower right corner when it is not 1. */
    public void renderItemDecorations(Font font, ItemStack stack, int x, int y) {
        // Only the count is drawn; Minecraft also draws the durability bar and the cooldown
        // overlay.
        if (stack == null || stack.isEmpty() || stack.getCount() == 1) {
            return;
        }
        String count = String.valueOf(stack.getCount());
        drawString(font, count, x + 19 - 2 - font.width(count), y + 6 + 3, 0xFFFFFFFF, true);
    }

    // --- host ---

    /** Host: the image drawn so far ({@code guiWidth*scale × guiHeight*scale}). */
    public BufferedImage image() {
        return image;
    }

    /** Host: every non-empty string drawn, in order (tooltip lines included), as plain text. */
    public List<String> texts() {
        return Collections.unmodifiableList(texts);
    }

    /** Host: saves the image as a PNG, over an opaque backdrop standing in for the world behind the GUI. */
    public void savePng(Path file) {
        BufferedImage shot = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = shot.createGraphics();
        g.setColor(new Color(WORLD_BACKDROP));
        g.fillRect(0, 0, shot.getWidth(), shot.getHeight());
        g.drawImage(image, 0, 0, null);
        g.dispose();
        try {
            if (file.toAbsolutePath().getParent() != null) {
                Files.createDirectories(file.toAbsolutePath().getParent());
            }
            ImageIO.write(shot, "png", file.toFile());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    // --- internals ---

    private record Run(ResourceLocation font, Integer color, String text) {
    }

    private record Glyph(ResourceLocation texture, int u, int v, int width, int height, int drawHeight, int ascent) {
    }

    private Vector3f at(float x, float y) {
        return pose.last().pose().transformPosition(x, y, 0.0F, new Vector3f());
    }

    private int px(float gui) {
        return Math.round(gui * scale);
    }

    /** Fills the GUI rectangle between two corners (already tinted colour). */
    private void fillRect(float x1, float y1, float x2, float y2, int argb) {
        if (argb >>> 24 == 0) {
            return;
        }
        // Only two corners go through the pose, so a rotated pose fills their axis-aligned box,
        // not the rotated quad Minecraft draws.
        Vector3f a = at(x1, y1);
        Vector3f b = at(x2, y2);
        int left = px(Math.min(a.x, b.x));
        int right = px(Math.max(a.x, b.x));
        int top = px(Math.min(a.y, b.y));
        int bottom = px(Math.max(a.y, b.y));
        if (right > left && bottom > top) {
            g2.setColor(new Color(argb, true));
            g2.fillRect(left, top, right - left, bottom - top);
        }
    }

    /** The colour multiplied by RenderSystem's shader colour. */
    private static int tint(int argb) {
        float[] c = RenderSystem.getShaderColor();
        if (c[0] == 1.0F && c[1] == 1.0F && c[2] == 1.0F && c[3] == 1.0F) {
            return argb;
        }
        return multiply(argb, c[0], c[1], c[2], c[3]);
    }

    private static int multiply(int argb, float r, float g, float b, float a) {
        return channel(argb >>> 24, a) << 24 | channel(argb >> 16 & 0xFF, r) << 16
                | channel(argb >> 8 & 0xFF, g) << 8 | channel(argb & 0xFF, b);
    }

    private static int channel(int value, float factor) {
        return Math.clamp(Math.round(value * factor), 0, 255);
    }

    /** Draws a source region into a GUI rectangle, each pixel multiplied by the given colour. */
    private void drawImage(BufferedImage src, int sx1, int sy1, int sx2, int sy2, float x1, float y1, float x2, float y2,
                           float r, float g, float b, float a) {
        sx1 = Math.clamp(sx1, 0, src.getWidth());
        sx2 = Math.clamp(sx2, 0, src.getWidth());
        sy1 = Math.clamp(sy1, 0, src.getHeight());
        sy2 = Math.clamp(sy2, 0, src.getHeight());
        if (sx2 <= sx1 || sy2 <= sy1 || a <= 0.0F) {
            return;
        }
        BufferedImage region = src.getSubimage(sx1, sy1, sx2 - sx1, sy2 - sy1);
        if (r != 1.0F || g != 1.0F || b != 1.0F || a != 1.0F) {
            BufferedImage tinted = new BufferedImage(region.getWidth(), region.getHeight(), BufferedImage.TYPE_INT_ARGB);
            for (int j = 0; j < region.getHeight(); j++) {
                for (int i = 0; i < region.getWidth(); i++) {
                    tinted.setRGB(i, j, multiply(region.getRGB(i, j), r, g, b, a));
                }
            }
            region = tinted;
        }
        Vector3f p = at(x1, y1);
        Vector3f q = at(x2, y2);
        g2.drawImage(region, px(Math.min(p.x, q.x)), px(Math.min(p.y, q.y)), px(Math.max(p.x, q.x)),
                px(Math.max(p.y, q.y)), 0, 0, region.getWidth(), region.getHeight(), null);
    }

    private int drawRuns(Font font, List<Run> runs, String plain, int x, int y, int argb, boolean shadow) {
        if (!plain.isEmpty()) {
            texts.add(plain);
        }
        // Only alpha 0 becomes opaque here; Minecraft's Font tests the top six bits, so it makes
        // alpha 1 to 3 opaque too.
        int color = tint(argb >>> 24 == 0 ? argb | 0xFF000000 : argb);
        if (shadow) {
            drawGlyphs(font, runs, x + 1, y + 1, color, true);
        }
        // The returned x leaves out the 1 that Minecraft's Font adds after a shadowed string.
        return drawGlyphs(font, runs, x, y, color, false);
    }

    private int drawGlyphs(Font font, List<Run> runs, float x, float y, int color, boolean shadow) {
        float cursor = x;
        for (Run run : runs) {
            int c = run.color() == null ? color : color & 0xFF000000 | run.color() & 0xFFFFFF;
            if (shadow) {
                c = c & 0xFF000000 | (c & 0xFCFCFC) >> 2;
            }
            for (int i = 0; i < run.text().length(); ) {
                int codePoint = run.text().codePointAt(i);
                int advance = font.charWidth(codePoint);
                if (!Character.isWhitespace(codePoint)) {
                    drawGlyph(run.font(), codePoint, cursor, y, advance, c);
                }
                cursor += advance;
                i += Character.charCount(codePoint);
            }
        }
        return Math.round(cursor);
    }

    /** One character in its cell: from the run's bitmap font when it has the glyph, else with an AWT font. */
    private void drawGlyph(ResourceLocation fontId, int codePoint, float x, float y, int advance, int argb) {
        // A run without its own font is drawn with AWT here, where Minecraft takes the glyph from
        // its default font.
        Glyph glyph = fontId == null ? null : bitmapFont(fontId).get(codePoint);
        if (glyph != null) {
            Optional<BufferedImage> texture = texture(glyph.texture());
            if (texture.isPresent()) {
                float top = y + 7 - glyph.ascent();
                float width = glyph.width() * glyph.drawHeight() / (float) glyph.height();
                drawImage(texture.get(), glyph.u(), glyph.v(), glyph.u() + glyph.width(), glyph.v() + glyph.height(),
                        x, top, x + width, top + glyph.drawHeight(), (argb >> 16 & 0xFF) / 255.0F,
                        (argb >> 8 & 0xFF) / 255.0F, (argb & 0xFF) / 255.0F, (argb >>> 24) / 255.0F);
                return;
            }
        }
        if (codePoint >= 0xE000 && codePoint <= 0xF8FF || awtTextBroken) {
            fillRect(x + 1, y + 1, x + advance - 2, y + 8, argb);
            return;
        }
        Matrix4f m = pose.last().pose();
        float size = 9.5F * scale * Math.abs(m.m00());
        Vector3f origin = at(x, y + 7);
        try {
            java.awt.Font awt = AWT_FONTS.computeIfAbsent(size,
                    s -> new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, 1).deriveFont(s));
            FontMetrics metrics = g2.getFontMetrics(awt);
            String ch = new String(Character.toChars(codePoint));
            float cell = advance * scale * Math.abs(m.m00());
            g2.setFont(awt);
            g2.setColor(new Color(argb, true));
            g2.drawString(ch, origin.x * scale + (cell - metrics.stringWidth(ch)) / 2.0F, origin.y * scale);
        } catch (RuntimeException | Error e) {
            awtTextBroken = true; // no usable fonts on this machine: blocks instead of letters
            fillRect(x + 1, y + 1, x + advance - 2, y + 8, argb);
        }
    }

    private void renderTooltipLines(Font font, List<Component> lines, int mouseX, int mouseY) {
        if (lines.isEmpty()) {
            return;
        }
        int width = 0;
        for (Component line : lines) {
            width = Math.max(width, font.width(line));
        }
        int height = lines.size() == 1 ? 8 : 10 + (lines.size() - 1) * 10;
        int x = mouseX + 12;
        int y = mouseY - 12;
        if (x + width + 4 > guiWidth) {
            x = Math.max(4, mouseX - 16 - width);
        }
        y = Math.max(4, Math.min(y, guiHeight - height - 4));
        fill(x - 3, y - 4, x + width + 3, y - 3, TOOLTIP_BG);
        fill(x - 3, y + height + 3, x + width + 3, y + height + 4, TOOLTIP_BG);
        fill(x - 3, y - 3, x + width + 3, y + height + 3, TOOLTIP_BG);
        fill(x - 4, y - 3, x - 3, y + height + 3, TOOLTIP_BG);
        fill(x + width + 3, y - 3, x + width + 4, y + height + 3, TOOLTIP_BG);
        renderOutline(x - 3, y - 3, width + 6, height + 6, TOOLTIP_EDGE);
        int lineY = y;
        for (int i = 0; i < lines.size(); i++) {
            drawString(font, lines.get(i), x, lineY, 0xFFFFFFFF, true);
            lineY += i == 0 ? 12 : 10;
        }
    }

    private static Optional<BufferedImage> texture(ResourceLocation id) {
        return TEXTURES.computeIfAbsent(id, key -> {
            try (InputStream in = Minecraft.getInstance().getResourceManager().open(key)) {
                return Optional.ofNullable(ImageIO.read(in));
            } catch (IOException e) {
                return Optional.empty();
            }
        });
    }

    /** The glyphs of {@code assets/<ns>/font/<path>.json}'s bitmap providers (empty when there is none). */
    private static Map<Integer, Glyph> bitmapFont(ResourceLocation fontId) {
        return BITMAP_FONTS.computeIfAbsent(fontId, id -> {
            Map<Integer, Glyph> glyphs = new HashMap<>();
            addFontGlyphs(id, glyphs);
            return glyphs;
        });
    }

    /** Adds a font's bitmap glyphs, and those of the fonts its {@code reference} providers name. */
    private static void addFontGlyphs(ResourceLocation id, Map<Integer, Glyph> glyphs) {
        ResourceLocation file = ResourceLocation.fromNamespaceAndPath(id.getNamespace(), "font/" + id.getPath() + ".json");
        // Only one copy of the font file is read; Minecraft joins this font's providers from every
        // resource pack.
        try (Reader reader = new InputStreamReader(Minecraft.getInstance().getResourceManager().open(file),
                StandardCharsets.UTF_8)) {
            for (JsonElement element : JsonParser.parseReader(reader).getAsJsonObject().getAsJsonArray("providers")) {
                JsonObject provider = element.getAsJsonObject();
                // Only bitmap and reference providers are read; Minecraft also loads space, ttf
                // and unihex ones.
                String type = provider.has("type") ? provider.get("type").getAsString() : "";
                if (type.equals("bitmap")) {
                    addBitmapGlyphs(provider, glyphs);
                } else if (type.equals("reference")) {
                    addFontGlyphs(ResourceLocation.parse(provider.get("id").getAsString()), glyphs);
                }
            }
        } catch (IOException | RuntimeException e) {
            // no such font: the glyphs are drawn as plain characters
        }
    }

    private static void addBitmapGlyphs(JsonObject provider, Map<Integer, Glyph> glyphs) {
        ResourceLocation fileId = ResourceLocation.parse(provider.get("file").getAsString());
        ResourceLocation texture = ResourceLocation.fromNamespaceAndPath(fileId.getNamespace(), "textures/" + fileId.getPath());
        Optional<BufferedImage> image = texture(texture);
        if (image.isEmpty()) {
            return;
        }
        List<int[]> rows = new ArrayList<>();
        provider.getAsJsonArray("chars").forEach(row -> rows.add(row.getAsString().codePoints().toArray()));
        // Rows of unequal length are accepted, with cells sized by the longest row; Minecraft
        // rejects such a provider.
        int columns = rows.stream().mapToInt(row -> row.length).max().orElse(0);
        if (columns == 0) {
            return;
        }
        int cellW = image.get().getWidth() / columns;
        int cellH = image.get().getHeight() / rows.size();
        int height = provider.has("height") ? provider.get("height").getAsInt() : 8;
        // A missing ascent defaults to 7 here; Minecraft requires the field.
        int ascent = provider.has("ascent") ? provider.get("ascent").getAsInt() : 7;
        for (int r = 0; r < rows.size(); r++) {
            for (int c = 0; c < rows.get(r).length; c++) {
                if (rows.get(r)[c] != 0) {
                    // Each glyph keeps its whole cell; Minecraft trims a bitmap glyph to its
                    // rightmost opaque column and bases its advance on that.
                    glyphs.put(rows.get(r)[c], new Glyph(texture, c * cellW, r * cellH, cellW, cellH, height, ascent));
                }
            }
        }
    }
}
