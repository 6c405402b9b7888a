/*
 * Turns icon names and status effects into glyph strings from a custom font, and puts such a glyph
 * in front of tooltip text. glyph and forEffect choose the string, and prefix wraps it in a
 * component styled with FONT.
 */
package com.valdelor.core.client;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;

/** Icon glyphs from the {@code dnd_stats_core:icons} font. */
public final class TooltipIcons {

    /**
     * Font that prefix applies to each glyph so the character is drawn from these icons.
     */
    public static final ResourceLocation FONT =
            ResourceLocation.fromNamespaceAndPath("dnd_stats_core", "icons");

    public static final String SWORD = "\uE000";
    public static final String SLASH = "\uE001";
    public static final String FLAME = "\uE002";
    public static final String FLASK = "\uE003";
    public static final String HEART = "\uE004";
    public static final String SKULL = "\uE005";
    public static final String BUG = "\uE006";
    public static final String DROP = "\uE007";
    public static final String ARROW = "\uE008";
    public static final String SHIELD = "\uE009";

    private TooltipIcons() {
    }

    public static Component prefix(String glyph, Component text) {
        // A null or blank glyph returns the text unchanged, with no leading space.
        if (glyph == null || glyph.isBlank()) {
            return text;
        }
        MutableComponent icon = Component.literal(glyph).withStyle(style -> style.withFont(FONT));
        // Only the icon carries FONT; the space and the text are separate siblings, so they keep
        // their own styling.
        return Component.empty().append(icon).append(" ").append(text);
    }

    public static String glyph(String iconName) {
        // Null and unknown names fall back to SLASH; matching is case-sensitive, so "Sword" also
        // gives SLASH.
        if (iconName == null) {
            return SLASH;
        }
        return switch (iconName) {
            case "sword" -> SWORD;
            case "slash" -> SLASH;
            case "flame" -> FLAME;
            case "flask" -> FLASK;
            case "heart" -> HEART;
            case "skull" -> SKULL;
            case "bug" -> BUG;
            case "drop" -> DROP;
            case "arrow" -> ARROW;
            case "shield" -> SHIELD;
            default -> SLASH;
        };
    }

    public static String forEffect(String effectId, boolean beneficial) {
        // Beneficial effects get HEART whatever their id; for the rest, wither gives SKULL and
        // every other id gives FLASK.
        if (beneficial) {
            return HEART;
        }
        if ("minecraft:wither".equals(effectId)) {
            return SKULL;
        }
        if ("minecraft:poison".equals(effectId)) {
            return FLASK;
        }
        return FLASK;
    }
}
