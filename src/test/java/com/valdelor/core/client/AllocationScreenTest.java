/*
 * Drives the point-buy allocation screen through its buttons as a player would. click finds the
 * row-th widget with a label and clicks its centre, and scores reads back the rendered "score
 * (modifier)" texts. Each test starts from resetDraft's all-8 draft with no bonus, then checks
 * remaining points, the validation message, Confirm's active state and how the +2 and +1 toggles
 * move. The first test also confirms and checks the chat, the cached stats and the player's health
 * and speed.
 */
package com.valdelor.core.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valdelor.core.GameTest;
import com.valdelor.core.api.StatType;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.world.entity.ai.attributes.Attributes;

import org.junit.jupiter.api.Test;

/** Point-buy on the allocation screen, clicked as the player clicks it. */
class AllocationScreenTest extends GameTest {
    /**
     * Row indices into each label's button list, which follows stat order from top to bottom.
     */
    private static final int STR = 0, DEX = 1, CON = 2, INT = 3, WIS = 4;

    @Test
    void clickAValidSpreadAndConfirm() {
        // The panel lies on the dimmed background, not under a second pass of it.
        GuiGraphics panel = new GuiGraphics(1, 1, 1);
        // The expected colour is one fill of the dim colour with one of the panel colour over it;
        // the screen's pixel at 2 * 44, 2 * 17 must match it.
        panel.fill(0, 0, 1, 1, 0xA0101010);
        panel.fill(0, 0, 1, 1, 0xE8101218);
        assertEquals(panel.image().getRGB(0, 0), client.renderGui(0, 0).image().getRGB(2 * 44, 2 * 17));
        // Starts from a known all-8 draft so that the click counts below add up.
        resetDraft();
        // Seven presses take each of three rows from 8 to 15 for 1 + 1 + 1 + 1 + 1 + 2 + 2 = 9
        // points, 27 in all.
        for (int row : new int[] {STR, DEX, CON}) {
            click("+", row, 7);
        }
        click("+", INT, 1); // nothing left to spend: ignored
        List<String> shown = shown();
        assertTrue(shown.contains("Points remaining: 0"));
        assertTrue(shown.contains("Assign both the +2 and +1 bonuses."));
        assertEquals(List.of("15 (+2)", "15 (+2)", "15 (+2)", "8 (-1)", "8 (-1)", "8 (-1)"), scores());

        // With only the +2 placed, Confirm stays inactive and clicking it leaves the screen open.
        click("+2", CON, 1);
        assertFalse(confirm().active);
        click("Confirm", 0, 1);
        assertInstanceOf(AllocationScreen.class, client.screen);
        click("+1", DEX, 1);
        // Constitution 15 + 2 = 17 and dexterity 15 + 1 = 16 complete a valid spread.
        assertTrue(confirm().active);
        click("Confirm", 0, 1);

        assertNull(client.screen);
        assertEquals("Ability scores allocated.", lastChat());
        assertTrue(ClientStatsCache.get().allocated());
        assertEquals(17, ClientStatsCache.get().get(StatType.CONSTITUTION));
        assertEquals(16, ClientStatsCache.get().get(StatType.DEXTERITY));
        // The confirmed scores reach the player: 26 max health and 0.112 movement speed with
        // constitution 17 and dexterity 16.
        assertEquals(26.0F, player.getMaxHealth());
        assertEquals(0.112, player.getAttribute(Attributes.MOVEMENT_SPEED).getValue(), 1e-9);
    }

    @Test
    void confirmFollowsValidationAndBonusesToggleAndSwap() {
        resetDraft();
        // Bonuses are placed first, so the scores shown start at 8 + 2 for strength and 8 + 1 for
        // dexterity.
        click("+2", STR, 1);
        click("+1", DEX, 1);
        click("-", STR, 1); // already at 8: ignored
        click("+", STR, 7);
        click("+", DEX, 7);
        // Strength and dexterity at 15 spend 18 of 27, leaving 9.
        assertTrue(shown().contains("Spend all 27 points. 9 remaining."));
        assertFalse(confirm().active);
        click("+", CON, 7);
        // Strength shows 15 + 2 = 17 and dexterity 15 + 1 = 16.
        assertEquals(List.of("17 (+3)", "16 (+3)"), scores().subList(0, 2));
        assertTrue(confirm().active);
        click("+1", STR, 1); // STR held the +2: it takes the +1, the +2 moves to DEX
        assertEquals(List.of("16 (+3)", "17 (+3)"), scores().subList(0, 2));
        click("+2", DEX, 1); // DEX already holds the +2: cleared
        assertEquals(List.of("16 (+3)", "15 (+2)"), scores().subList(0, 2));
        assertFalse(confirm().active);
        // Lowering constitution frees 2 points, so Confirm stays off even after the +2 comes back.
        click("-", CON, 1); // 15 to 14 gives back 2
        click("+2", CON, 1);
        assertFalse(confirm().active);
        assertTrue(shown().contains("Spend all 27 points. 2 remaining."));
    }

    /** Back to eight in every row with no bonus, by clicking what the screen shows. */
    private void resetDraft() {
        // Seven minus clicks bring any row from 15 down to 8; clicks at 8 are ignored.
        for (int row = 0; row < 6; row++) {
            click("-", row, 7);
        }
        // A row showing 10 at natural 8 holds the +2 and one showing 9 the +1; clicking the same
        // bonus on its holder clears it.
        int plusTwo = scores().indexOf("10 (+0)");
        if (plusTwo >= 0) {
            click("+2", plusTwo, 1);
        }
        int plusOne = scores().indexOf("9 (-1)");
        if (plusOne >= 0) {
            click("+1", plusOne, 1);
        }
        assertEquals(List.of("8 (-1)", "8 (-1)", "8 (-1)", "8 (-1)", "8 (-1)", "8 (-1)"), scores());
    }

    /** Clicks the centre of the row-th button labelled {@code label}, {@code times} times. */
    private void click(String label, int row, int times) {
        AbstractWidget button = buttons(label).get(row);
        for (int i = 0; i < times; i++) {
            // Integer halves of width and height put the click on the button's centre.
            run("click " + (button.getX() + button.getWidth() / 2) + " " + (button.getY() + button.getHeight() / 2));
        }
    }

    private List<AbstractWidget> buttons(String label) {
        // Matches the exact label, so the row-th match depends on widgets() listing the rows in
        // top-to-bottom order.
        return client.screen.widgets().stream().filter(w -> w.getMessage().getString().equals(label)).toList();
    }

    private AbstractWidget confirm() {
        return buttons("Confirm").get(0);
    }

    private List<String> shown() {
        return client.renderGui(0, 0).texts();
    }

    /** The six rows' "score (modifier)" texts. */
    private List<String> scores() {
        // Keeps only texts like "15 (+2)", dropping labels and messages, so the six row scores
        // come back in draw order.
        return shown().stream().filter(t -> t.matches("\\d+ \\([+-]\\d+\\)")).toList();
    }
}
