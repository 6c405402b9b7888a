/*
 * Draws a non-pausing overlay centred in the window that shows the local player's ability scores,
 * derived vitals and held weapon. Stats come from ClientStatsCache and armour from
 * ClientArmorCache, both read again on every frame. render draws the panel, the header, the left
 * vitals column, a two-column grid with one card per StatType, and a footer with the weapon line
 * and close hint. While drawing the grid it records which card is under the mouse, then draws that
 * card's hint tooltip last so it sits above everything. Pressing the sheet key again closes the
 * screen.
 */
package com.valdelor.core.client;

import com.valdelor.core.api.StatType;
import com.valdelor.core.armor.ArmorSummary;
import com.valdelor.core.attachment.PlayerStats;
import com.valdelor.core.combat.WeaponDamage;
import com.valdelor.core.combat.WeaponEligibility;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.PlayerFaceRenderer;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/** The character sheet: ability scores, derived numbers and the held weapon, drawn as a
 *  rounded card with the shared {@link GuiShapes} primitives. */
public class CharacterSheetScreen extends Screen {

    // --- Layout -------------------------------------------------------------------
    private static final int PANEL_W = 362;
    private static final int PANEL_H = 224;
    /**
     * The grid starts at left + 128, so two 108-wide cards plus the 8 px gap end at left + 352,
     * leaving 10 px inside the 362-wide panel.
     */
    private static final int CARD_W = 108;
    private static final int CARD_H = 42;
    private static final int CARD_GAP_X = 8;
    private static final int CARD_GAP_Y = 6;

    // --- Palette ------------------------------------------------------------------
    private static final int SCRIM = 0xB4060709;
    /**
     * Colours are ARGB with alpha in the top byte; SCRIM, PANEL_BG and DIVIDER are the translucent
     * ones.
     */
    private static final int PANEL_BG = 0xF2121419;
    private static final int PANEL_EDGE = 0xFF4A443A;
    private static final int HEADER_BG = 0xFF191C23;
    private static final int CARD_BG = 0xFF1B1E25;
    private static final int CARD_BG_HOVER = 0xFF262A34;
    private static final int CARD_EDGE = 0xFF2F333D;
    private static final int ACCENT = 0xFFD4A62C;
    private static final int TEXT = 0xFFEDE7DC;
    private static final int DIM = 0xFF8A847B;
    private static final int HEART = 0xFFE23E46;
    private static final int WARN = 0xFFE8813A;
    private static final int DIVIDER = 0x22FFFFFF;

    /**
     * Index into StatType.values() of the card under the mouse, or -1 for none; render resets it
     * on every frame before testing the cards.
     */
    private int hovered = -1;

    private static final ResourceLocation SHIELD = icon("shield");
    private static final ResourceLocation HEART_ICON = icon("heart");
    private static final ResourceLocation SWORD = icon("sword");

    /**
     * Builds a path in the mod's namespace, for example "shield" becomes
     * dnd_stats_core:textures/gui/shield.png.
     */
    private static ResourceLocation icon(String name) {
        return ResourceLocation.fromNamespaceAndPath("dnd_stats_core", "textures/gui/" + name + ".png");
    }

    public CharacterSheetScreen() {
        super(Component.translatable("screen.dnd_stats_core.sheet"));
    }

    private int panelLeft() {
        // Centres the panel using the current screen width with integer division, for example
        // width 480 gives (480 - 362) / 2 = 59; a window narrower than the panel gives a negative
        // offset.
        return (width - PANEL_W) / 2;
    }

    private int panelTop() {
        return (height - PANEL_H) / 2;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // The key that opens the sheet also closes it; returning true stops the press from
        // reaching the default handling.
        if (ModKeyMappings.CHARACTER_SHEET.matches(keyCode, scanCode)) {
            onClose();
            return true;
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean isPauseScreen() {
        // Returning false keeps the game running behind the sheet.
        return false;
    }

    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Replaces the default background with one flat translucent fill over the whole window.
        graphics.fill(0, 0, width, height, SCRIM);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // super.render runs first so the background scrim lies under the panel drawn next.
        super.render(graphics, mouseX, mouseY, partialTick);
        int left = panelLeft();
        int top = panelTop();
        PlayerStats stats = ClientStatsCache.get();

        GuiShapes.roundedPanel(graphics, left, top, PANEL_W, PANEL_H, PANEL_BG, PANEL_EDGE);
        drawHeader(graphics, left, top, stats);

        // The body begins just below the 40 px header and its accent line at top + 40.
        int bodyTop = top + 42;
        drawVitals(graphics, left + 12, bodyTop, stats);

        hovered = -1;
        int gridLeft = left + 128;
        // Cards fill row by row, two per row; for example i = 3 gives column 1, row 1, so x =
        // gridLeft + 116 and y = bodyTop + 48.
        for (int i = 0; i < StatType.values().length; i++) {
            int column = i % 2;
            int row = i / 2;
            int cardX = gridLeft + column * (CARD_W + CARD_GAP_X);
            int cardY = bodyTop + row * (CARD_H + CARD_GAP_Y);
            // The hover test uses half-open ranges that match the drawn card size, so the gaps
            // between cards belong to no card.
            boolean isHovered = mouseX >= cardX && mouseX < cardX + CARD_W
                    && mouseY >= cardY && mouseY < cardY + CARD_H;
            if (isHovered) {
                hovered = i;
            }
            drawStatCard(graphics, StatType.values()[i], stats, cardX, cardY, isHovered);
        }

        // The footer sits 32 px above the panel bottom, and its divider runs 8 px above it, 12 px
        // in from each side.
        int footerY = top + PANEL_H - 32;
        graphics.hLine(left + 12, left + PANEL_W - 13, footerY - 8, DIVIDER);
        drawWeaponLine(graphics, left + 14, footerY - 2, stats);

        graphics.drawString(font, Component.translatable("screen.dnd_stats_core.sheet.close",
                ModKeyMappings.CHARACTER_SHEET.getTranslatedKeyMessage()),
                left + 14, footerY + 10, DIM, false);

        // Drawn after all the cards so the tooltip overlays them; the hint key is built from the
        // stat's serialized name.
        if (hovered >= 0) {
            StatType type = StatType.values()[hovered];
            graphics.renderTooltip(font,
                    Component.translatable("screen.dnd_stats_core.hint." + type.getSerializedName()),
                    mouseX, mouseY);
        }
    }

    /** Player face and name, with the allocated bonuses underneath. */
    private void drawHeader(GuiGraphics graphics, int left, int top, PlayerStats stats) {
        // The header fill is inset 1 px so the panel edge stays visible, and a 1 px accent line
        // marks its bottom at top + 40.
        GuiShapes.roundedRect(graphics, left + 1, top + 1, PANEL_W - 2, 40, HEADER_BG);
        graphics.fill(left + 1, top + 40, left + PANEL_W - 1, top + 41, ACCENT);

        // With no client or player there is no face to draw, so the screen title takes the name's
        // place.
        LocalPlayer player = minecraft == null ? null : minecraft.player;
        if (player != null) {
            PlayerFaceRenderer.draw(graphics, player.getSkin(), left + 12, top + 8, 24);
            graphics.drawString(font, player.getGameProfile().getName(),
                    left + 12 + 32, top + 11, TEXT, false);
        } else {
            graphics.drawString(font, title, left + 12 + 32, top + 11, TEXT, false);
        }

        String subtitle = stats.allocated()
                ? bonusTag(stats)
                : Component.translatable("screen.dnd_stats_core.sheet.unallocated").getString();
        graphics.drawString(font, subtitle, left + 12 + 32, top + 24, DIM, false);
    }

    /**
     * Joins the two bonuses with three spaces only when both are present, as "+2 X   +1 Y";
     * returns an empty string when neither is set.
     */
    private static String bonusTag(PlayerStats stats) {
        StringBuilder builder = new StringBuilder();
        stats.plusTwo().ifPresent(type -> builder.append("+2 ").append(type.shortName()));
        stats.plusOne().ifPresent(type -> {
            if (!builder.isEmpty()) {
                builder.append("   ");
            }
            builder.append("+1 ").append(type.shortName());
        });
        return builder.toString();
    }

    /** Armour class, health and to-hit cards in the left column. */
    private void drawVitals(GuiGraphics graphics, int x, int y, PlayerStats stats) {
        // Stacks three cards: armour class at y with height 46, health at y + 52 with height 30,
        // and to-hit at y + 88 with height 42, ending at y + 130.
        int cardW = 104;

        ArmorSummary armor = ClientArmorCache.get();
        GuiShapes.roundedPanel(graphics, x, y, cardW, 46, CARD_BG, CARD_EDGE);
        graphics.blit(SHIELD, x + 8, y + 7, 8, 8, 0, 0, 8, 8, 8, 8);
        graphics.drawString(font, Component.translatable("screen.dnd_stats_core.sheet.ac"), x + 20, y + 7, DIM, false);
        // The armour class number is drawn at twice the normal text size.
        GuiShapes.scaledText(graphics, font, String.valueOf(armor.armorClass()), x + 9, y + 20, 2.0F, ACCENT);
        drawArmorTags(graphics, x + cardW - 8, y, armor);

        int heartsTop = y + 52;
        GuiShapes.roundedPanel(graphics, x, heartsTop, cardW, 30, CARD_BG, CARD_EDGE);
        graphics.blit(HEART_ICON, x + 8, heartsTop + 6, 8, 8, 0, 0, 8, 8, 8, 8);
        graphics.drawString(font, Component.translatable("screen.dnd_stats_core.sheet.health"),
                x + 20, heartsTop + 6, DIM, false);
        // Falls back to 20 points when there is no client or player.
        float maxHealth = minecraft == null || minecraft.player == null
                ? 20.0F : minecraft.player.getMaxHealth();
        graphics.drawString(font, formatHearts(maxHealth), x + 9, heartsTop + 17, HEART, false);

        // To-hit card: strength modifier for melee, dexterity for ranged.
        int hitTop = heartsTop + 36;
        GuiShapes.roundedPanel(graphics, x, hitTop, cardW, 42, CARD_BG, CARD_EDGE);
        graphics.blit(SWORD, x + 8, hitTop + 6, 8, 8, 0, 0, 8, 8, 8, 8);
        graphics.drawString(font, Component.translatable("screen.dnd_stats_core.sheet.to_hit"),
                x + 20, hitTop + 6, DIM, false);
        graphics.drawString(font, Component.translatable("screen.dnd_stats_core.sheet.melee",
                signed(stats.modifier(StatType.STRENGTH))), x + 9, hitTop + 18, TEXT, false);
        graphics.drawString(font, Component.translatable("screen.dnd_stats_core.sheet.ranged",
                signed(stats.modifier(StatType.DEXTERITY))), x + 9, hitTop + 29, TEXT, false);
    }

    /** Right-aligned tags for the armour card: the weight class, then either a strength
     *  warning or the shield bonus. */
    private void drawArmorTags(GuiGraphics graphics, int right, int y, ArmorSummary armor) {
        // Each tag is right-aligned by subtracting its text width from the card's right edge.
        Component weight = armor.armored()
                ? Component.translatable("screen.dnd_stats_core.armor." + armor.weight().getSerializedName())
                : Component.translatable("screen.dnd_stats_core.armor.none");
        graphics.drawString(font, weight, right - font.width(weight), y + 22, DIM, false);

        Component note = null;
        int color = DIM;
        // The strength warning wins over the shield note, and the shield note appears only when
        // the bonus is positive.
        if (armor.encumbered()) {
            note = Component.translatable("screen.dnd_stats_core.sheet.needs_str", armor.strength());
            color = WARN;
        } else if (armor.shieldBonus() > 0) {
            note = Component.translatable("screen.dnd_stats_core.sheet.shield",
                    signed(armor.shieldBonus()));
        }
        if (note != null) {
            graphics.drawString(font, note, right - font.width(note), y + 33, color, false);
        }
    }

    private void drawStatCard(GuiGraphics graphics, StatType type, PlayerStats stats,
                              int x, int y, boolean hovered) {
        GuiShapes.roundedPanel(graphics, x, y, CARD_W, CARD_H,
                hovered ? CARD_BG_HOVER : CARD_BG, hovered ? ACCENT : CARD_EDGE);

        int score = stats.get(type);
        int modifier = stats.modifier(type);

        graphics.drawString(font, Component.translatable("screen.dnd_stats_core.stat." + type.getSerializedName()),
                x + 8, y + 6, DIM, false);

        // Score, drawn at 1.5x.
        GuiShapes.scaledText(graphics, font, String.valueOf(score), x + 7, y + 17, 1.5F, TEXT);

        // Modifier badge, accented when non-zero.
        String badge = signed(modifier);
        // The badge is the text width plus 5 px padding on each side, and its right edge sits 8 px
        // inside the card.
        int badgeW = font.width(badge) + 10;
        int badgeX = x + CARD_W - 8 - badgeW;
        GuiShapes.roundedRect(graphics, badgeX, y + 16, badgeW, 13, modifier == 0 ? CARD_EDGE : ACCENT);
        graphics.drawString(font, badge, badgeX + 5, y + 19, modifier == 0 ? DIM : 0xFF1A1710, false);

        // Bar along the bottom: score on a 1 to 20 scale.
        int barX = x + 8;
        int barY = y + CARD_H - 8;
        int barW = CARD_W - 16;
        graphics.fill(barX, barY, barX + barW, barY + 3, CARD_EDGE);
        // Maps score 1 to an empty bar and 20 to a full one, clamping outside that range; for
        // example score 10 on the 92 px bar gives round(92 × 9 / 19) = 44 px.
        int filled = Math.round(barW * Math.clamp((score - 1) / 19.0F, 0.0F, 1.0F));
        // A score of 1 or lower fills nothing, so the fill call is skipped.
        if (filled > 0) {
            graphics.fill(barX, barY, barX + filled, barY + 3, ACCENT);
        }
    }

    /** The held weapon's damage die and attack modifier. */
    private void drawWeaponLine(GuiGraphics graphics, int x, int y, PlayerStats stats) {
        LocalPlayer player = minecraft == null ? null : minecraft.player;
        if (player == null) {
            return;
        }
        ItemStack held = player.getMainHandItem();
        int die = WeaponDamage.itemDieSize(held);
        // A die size of zero or less marks the held item as no weapon.
        if (die <= 0) {
            graphics.drawString(font, Component.translatable("screen.dnd_stats_core.sheet.no_weapon"),
                    x, y, DIM, false);
            return;
        }
        int modifier = stats.modifier(WeaponEligibility.attackStat(held, null));
        // For example, a die of 8 and a modifier of 3 show as "1d8 +3" after the item's name.
        graphics.drawString(font, Component.translatable("screen.dnd_stats_core.sheet.weapon",
                held.getHoverName(), "1d" + die + " " + signed(modifier)), x, y, TEXT, false);
    }

    /** Max health in points, with the heart count in brackets. */
    private static String formatHearts(float maxHealth) {
        // Rounds the points first, then halves with integer division, so 20.0 gives "20  (10)" and
        // 25.0 gives "25  (12)".
        int hearts = Math.round(maxHealth) / 2;
        return Math.round(maxHealth) + "  (" + hearts + ")";
    }

    private static String signed(int value) {
        // Zero shows as "+0", and negatives keep their own minus sign.
        return value >= 0 ? "+" + value : String.valueOf(value);
    }
}
