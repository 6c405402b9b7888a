package com.valdelor.core.client;

import com.valdelor.core.api.StatType;
import com.valdelor.core.attachment.PlayerStats;
import com.valdelor.core.check.CheckEngine;
import com.valdelor.core.check.PointBuy;
import com.valdelor.core.network.SubmitAllocationPayload;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * The stat-allocation screen: a dark panel with one row per ability and a six-axis radar beside
 * the rows. Each row has {@code -}/{@code +} controls for the natural score and {@code +2}/{@code +1}
 * buttons for the point-buy bonuses.
 *
 * <p>The confirm button stays disabled until the draft passes point-buy validation.
 */
public class AllocationScreen extends Screen {

    /**
     * The draft this screen edits, seeded from the synced cache and changed in place by the row
     * controls. Static, so the draft survives closing and reopening the screen.
     */
    private static final int[] DRAFT_NATURALS = {8, 8, 8, 8, 8, 8};

    /**
     * Null means the bonus is unassigned. Both bonuses are static like the naturals, so they
     * survive a close and reopen along with the draft.
     */
    private static StatType draftPlusTwo;
    private static StatType draftPlusOne;

    /** Panel geometry. */
    private static final int PANEL_W = 400;
    private static final int PANEL_H = 244;
    private static final int ROW_H = 25;
    private static final int RADAR_RADIUS = 58;
    /**
     * Radar scale: a score of 6 sits at the centre and 18 at the rim, so a 12 reaches half the
     * radius.
     */
    private static final float RADAR_MIN = 6f;
    private static final float RADAR_MAX = 18f;

    /** Muted palette. */
    private static final int PANEL_BG = 0xE8101218;
    private static final int PANEL_EDGE = 0xFF474038;
    private static final int PANEL_INNER = 0x30FFFFFF;
    private static final int ACCENT = 0xFFD4A62C;
    private static final int TEXT = 0xFFE8E2D8;
    private static final int DIM = 0xFF8F8880;
    private static final int ERROR = 0xFFFF8A80;
    private static final int BAR_TRACK = 0xFF24262C;
    private static final int BAR_NATURAL = 0xFFB9AE97;
    private static final int ROW_HOVER = 0x18FFFFFF;
    private static final int GRID = 0xFF3C3B38;
    private static final int NATURAL_FILL = 0x60B9AE97;
    private static final int NATURAL_EDGE = 0xB0B9AE97;
    private static final int TOTAL_FILL = 0x66D4A62C;
    private static final int TOTAL_EDGE = 0xFFD4A62C;

    private Button confirm;
    /** Index of the row under the cursor (-1 = none): drives the tooltip and the radar highlight. */
    private int hoveredRow = -1;

    public AllocationScreen() {
        super(Component.translatable("screen.dnd_stats_core.allocation"));
        PlayerStats cached = ClientStatsCache.get();
        // With no allocation yet, the draft keeps whatever it already held: the defaults of 8, or
        // edits from an earlier opening.
        if (cached.allocated()) {
            // Open on the player's current sheet so they can adjust, not start from blank.
            int[] naturals = cached.naturals();
            // Copies into the shared static array instead of replacing it, so every reference to
            // the draft stays valid. This throws if the cached array holds fewer than six entries.
            System.arraycopy(naturals, 0, DRAFT_NATURALS, 0, DRAFT_NATURALS.length);
            draftPlusTwo = cached.plusTwo().orElse(null);
            draftPlusOne = cached.plusOne().orElse(null);
        }
    }

    private int panelLeft() {
        return (this.width - PANEL_W) / 2;
    }

    private int panelTop() {
        return (this.height - PANEL_H) / 2;
    }

    private int listX() {
        return panelLeft() + 18;
    }

    private int listTop() {
        return panelTop() + 48;
    }

    @Override
    protected void init() {
        int listX = listX();
        int listTop = listTop();
        for (int i = 0; i < StatType.values().length; i++) {
            final int index = i;
            // Rows are ROW_H apart, and the buttons sit 2 pixels below the row top. They start at
            // listX + 126, right of the hover area, which ends at listX + 120.
            int y = listTop + i * ROW_H + 2;
            this.addRenderableWidget(Button.builder(Component.literal("-"), b -> adjust(index, -1))
                    .bounds(listX + 126, y, 18, 18).build());
            this.addRenderableWidget(Button.builder(Component.literal("+"), b -> adjust(index, 1))
                    .bounds(listX + 146, y, 18, 18).build());
            // The row index doubles as the StatType ordinal, so DRAFT_NATURALS must follow the
            // order of StatType.values().
            this.addRenderableWidget(Button.builder(Component.literal("+2"), b -> setBonus(StatType.values()[index], 2))
                    .bounds(listX + 170, y, 24, 18).build());
            this.addRenderableWidget(Button.builder(Component.literal("+1"), b -> setBonus(StatType.values()[index], 1))
                    .bounds(listX + 196, y, 24, 18).build());
        }
        this.confirm = this.addRenderableWidget(
                Button.builder(Component.translatable("screen.dnd_stats_core.confirm"), b -> submit())
                        .bounds(this.width / 2 - 55, panelTop() + PANEL_H - 30, 110, 20).build());
        // Called only once the confirm button exists. init runs again on every resize, rebuilding
        // the widgets, so the state is reapplied each time.
        refreshConfirm();
    }

    /**
     * Nudges a natural by one, enforcing the point-buy bounds: the value stays within 8..15 and an
     * increase must be affordable from the remaining budget. An infeasible change is simply ignored,
     * so the buttons can never push the total over budget.
     */
    private void adjust(int index, int delta) {
        int before = DRAFT_NATURALS[index];
        int after = before + delta;
        if (after < PointBuy.BASE || after > PointBuy.NATURAL_CAP) {
            return;
        }
        // Only an increase is checked against the budget, since a decrease frees points. The cost
        // is that of raising the current value, not the new one.
        if (delta > 0 && PointBuy.remaining(DRAFT_NATURALS) < PointBuy.incrementCost(before)) {
            return;
        }
        DRAFT_NATURALS[index] = after;
        refreshConfirm();
    }

    /**
     * Toggles one of the two point-buy bonuses on a row. A row carries at most one of them:
     * clicking a row that already holds the wanted bonus clears it, any other row takes it, and a
     * row holding the other bonus swaps with the row that held this one.
     */
    private void setBonus(StatType stat, int value) {
        if (value == 2) {
            if (draftPlusOne == stat) {
                // Example: +2 on STR and +1 on DEX, then +2 clicked on DEX gives +2 on DEX and +1
                // on STR. If no row held the +2, the +1 is simply cleared.
                draftPlusOne = draftPlusTwo; // the +1 moves to the row that held the +2
            }
            // Clicking the row that already holds the +2 removes it.
            draftPlusTwo = draftPlusTwo == stat ? null : stat;
        } else {
            if (draftPlusTwo == stat) {
                draftPlusTwo = draftPlusOne;
            }
            draftPlusOne = draftPlusOne == stat ? null : stat;
        }
        refreshConfirm();
    }

    private void refreshConfirm() {
        // Null until init has built the button.
        if (confirm != null) {
            confirm.active = PointBuy.validate(DRAFT_NATURALS, draftPlusTwo, draftPlusOne).valid();
        }
    }

    private void submit() {
        PointBuy.Validation validation = PointBuy.validate(DRAFT_NATURALS, draftPlusTwo, draftPlusOne);
        // A payload needs both bonuses, so a missing one blocks the send whatever validate
        // returns.
        if (!validation.valid() || draftPlusTwo == null || draftPlusOne == null) {
            return; // Defence in depth: the button is disabled, but never submit an invalid draft.
        }
        PacketDistributor.sendToServer(
                new SubmitAllocationPayload(DRAFT_NATURALS.clone(), draftPlusTwo, draftPlusOne));
    }

    @Override
    public boolean isPauseScreen() {
        // The game keeps running while this screen is open.
        return false;
    }

    @Override
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.renderBackground(g, mouseX, mouseY, partialTick);
        drawPanel(g);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick); // widgets render beneath the texts drawn below
        int panelLeft = panelLeft();
        int panelTop = panelTop();
        int listX = listX();
        int listTop = listTop();

        g.drawCenteredString(font, this.title, this.width / 2, panelTop + 14, TEXT);

        int remaining = PointBuy.remaining(DRAFT_NATURALS);
        g.drawString(font, Component.translatable("screen.dnd_stats_core.remaining", remaining), listX, panelTop + 32,
                remaining == 0 ? ACCENT : TEXT, false);

        // Reset every frame. The hit box matches the highlight drawn in drawStatRow and leaves out
        // the buttons to the right.
        hoveredRow = -1;
        for (int i = 0; i < StatType.values().length; i++) {
            int rowTop = listTop + i * ROW_H;
            if (mouseX >= listX - 6 && mouseX < listX + 120
                    && mouseY >= rowTop && mouseY < rowTop + ROW_H - 3) {
                hoveredRow = i;
            }
            drawStatRow(g, i, listX, rowTop, hoveredRow == i);
        }

        drawRadar(g, panelLeft + 310, listTop + 74);

        // Validation explanation: only when there is something to say (the button greys regardless).
        PointBuy.Validation validation = PointBuy.validate(DRAFT_NATURALS, draftPlusTwo, draftPlusOne);
        if (!validation.valid()) {
            g.drawCenteredString(font, validation.message(), this.width / 2, panelTop + PANEL_H - 44, ERROR);
        }

        // Hovering an ability row explains what the stat does.
        if (hoveredRow >= 0) {
            StatType hovered = StatType.values()[hoveredRow];
            g.renderTooltip(font, Component.translatable("screen.dnd_stats_core.hint." + hovered.getSerializedName()),
                    mouseX, mouseY);
        }
    }

    /** The dark frame with its outline and two faint inner rules. */
    private void drawPanel(GuiGraphics g) {
        int l = panelLeft(), t = panelTop(), r = l + PANEL_W, b = t + PANEL_H;
        g.fill(l, t, r, b, PANEL_BG);
        g.renderOutline(l, t, PANEL_W, PANEL_H, PANEL_EDGE);
        g.hLine(l + 12, r - 13, t + 26, PANEL_INNER);
        g.hLine(l + 12, r - 13, b - 38, PANEL_INNER);
    }

    /**
     * One ability row: the abbreviation (gold when it carries a bonus), the total score with its
     * modifier, the applied bonus, and a slim score bar.
     */
    private void drawStatRow(GuiGraphics g, int index, int listX, int rowTop, boolean hovered) {
        StatType stat = StatType.values()[index];
        int natural = DRAFT_NATURALS[index];
        int mark = PointBuy.bonusFor(stat, draftPlusTwo, draftPlusOne);
        int modified = natural + mark;
        int modifier = CheckEngine.modifier(modified);
        int textY = rowTop + 6;

        if (hovered) {
            g.fill(listX - 6, rowTop, listX + 120, rowTop + ROW_H - 3, ROW_HOVER);
        }
        g.drawString(font, stat.shortName(), listX, textY, mark > 0 ? ACCENT : TEXT, false);
        String shown = modified + " (" + (modifier >= 0 ? "+" : "") + modifier + ")";
        g.drawString(font, shown, listX + 26, textY, TEXT, false);
        if (mark > 0) {
            g.drawString(font, "+" + mark, listX + 108, textY, ACCENT, false);
        }

        // Score bar: the natural part is neutral, the bonus segment uses the accent colour.
        int barX = listX + 68;
        int barY = rowTop + 8;
        int barW = 36;
        g.fill(barX, barY, barX + barW, barY + 5, BAR_TRACK);
        // Example: a score of 12 gives 4/9 of 36, which is 16 pixels.
        int naturalW = Math.round(barW * scoreFraction(natural));
        int markedW = Math.round(barW * scoreFraction(modified));
        if (naturalW > 0) {
            g.fill(barX, barY, barX + naturalW, barY + 5, BAR_NATURAL);
        }
        // The accent segment shows only when the total bar is longer. A natural already at 17
        // fills the bar, so its bonus draws nothing.
        if (markedW > naturalW) {
            g.fill(barX + naturalW, barY, barX + markedW, barY + 5, ACCENT);
        }
    }

    private static float scoreFraction(int score) {
        // Maps 8..17 onto the bar: the lowest natural gives an empty bar, and 17 gives a full one.
        return Mth.clamp((score - 8) / 9f, 0f, 1f);
    }

    /**
     * The radar chart beside the rows: a grid, the total polygon including bonuses, then the
     * natural polygon on top. Labels repeat the row abbreviation; the hovered row is highlighted.
     */
    private void drawRadar(GuiGraphics g, int cx, int cy) {
        StatType[] stats = StatType.values();
        int count = stats.length;
        // Grid rings at one third, two thirds and the full radius.
        for (float level : new float[] {0.34f, 0.67f, 1f}) {
            float[][] spoke = ringPoints(cx, cy, RADAR_RADIUS * level, count);
            GuiShapes.polygonOutline(g, spoke[0], spoke[1], GRID);
        }
        for (int i = 0; i < count; i++) {
            double angle = axisAngle(i, count);
            GuiShapes.line(g, cx, cy,
                    (float) (cx + Math.cos(angle) * RADAR_RADIUS), (float) (cy + Math.sin(angle) * RADAR_RADIUS), GRID);
        }

        float[] nx = new float[count];
        float[] ny = new float[count];
        float[] bx = new float[count];
        float[] by = new float[count];
        for (int i = 0; i < count; i++) {
            double angle = axisAngle(i, count);
            int natural = DRAFT_NATURALS[i];
            int marked = natural + PointBuy.bonusFor(stats[i], draftPlusTwo, draftPlusOne);
            float naturalRadius = RADAR_RADIUS * radarFraction(natural);
            float markedRadius = RADAR_RADIUS * radarFraction(marked);
            nx[i] = (float) (cx + Math.cos(angle) * naturalRadius);
            ny[i] = (float) (cy + Math.sin(angle) * naturalRadius);
            bx[i] = (float) (cx + Math.cos(angle) * markedRadius);
            by[i] = (float) (cy + Math.sin(angle) * markedRadius);
        }

        // The total polygon goes first so the natural one overlays it. The outlines go on last so
        // neither fill hides them.
        GuiShapes.fillPolygon(g, bx, by, TOTAL_FILL);
        GuiShapes.fillPolygon(g, nx, ny, NATURAL_FILL);
        GuiShapes.polygonOutline(g, nx, ny, NATURAL_EDGE);
        GuiShapes.polygonOutline(g, bx, by, TOTAL_EDGE);

        for (int i = 0; i < count; i++) {
            double angle = axisAngle(i, count);
            float labelRadius = RADAR_RADIUS + 14f;
            float lx = (float) (cx + Math.cos(angle) * labelRadius);
            // The vertical radius is 2 shorter than the horizontal one. The text is raised 4
            // pixels so it sits about centred on its point.
            float ly = (float) (cy + Math.sin(angle) * (labelRadius - 2f)) - 4f;
            int color = hoveredRow == i ? ACCENT : DIM;
            g.drawCenteredString(font, stats[i].shortName(), Math.round(lx), Math.round(ly), color);
        }
    }

    /** Ring points with index 0 pointing up, stepping clockwise. */
    private static float[][] ringPoints(int cx, int cy, float radius, int count) {
        float[] x = new float[count];
        float[] y = new float[count];
        for (int i = 0; i < count; i++) {
            double angle = axisAngle(i, count);
            x[i] = (float) (cx + Math.cos(angle) * radius);
            y[i] = (float) (cy + Math.sin(angle) * radius);
        }
        return new float[][] {x, y};
    }

    private static double axisAngle(int index, int count) {
        // Screen y grows downward, so -π/2 points up and a growing angle turns clockwise. With six
        // stats the steps are 60°.
        return -Math.PI / 2 + index * (Math.PI * 2 / count);
    }

    private static float radarFraction(int score) {
        float fraction = (score - RADAR_MIN) / (RADAR_MAX - RADAR_MIN);
        // The 0.06 floor keeps a vertex just off the centre, about 3.5 pixels at radius 58, so low
        // scores still form a visible shape. An 8 gives 2/12, about 9.7 pixels.
        return Mth.clamp(fraction, 0.06f, 1f);
    }
}
