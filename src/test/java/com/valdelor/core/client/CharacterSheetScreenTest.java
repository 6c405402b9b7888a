/*
 * Opens the character sheet with K and reads its rendered texts. These show cards for armor class,
 * health and melee and ranged bonuses, each ability, the held weapon's dice, and a hint for the
 * card under the mouse. The second test checks the sheet before allocation and its update as chest
 * armor and a shield are equipped.
 */
package com.valdelor.core.client;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valdelor.core.GameTest;

import java.util.List;

import org.junit.jupiter.api.Test;

/** K opens the character sheet, K or Esc closes it. */
class CharacterSheetScreenTest extends GameTest {
    @Test
    void kOpensSheetWithCardsHintAndWeaponAndKOrEscapeCloses() {
        run("/valdelor setall 14");
        run("equip mainhand minecraft:iron_sword");
        run("press K");
        assertInstanceOf(CharacterSheetScreen.class, client.screen);
        // The mouse at (200, 80) rests over the Strength card, so its hint text joins the rendered
        // texts.
        List<String> texts = client.renderGui(200, 80).texts(); // the mouse over the Strength card
        assertTrue(texts.containsAll(List.of("Armor Class", "12", "Health", "24  (12)", "Melee +2", "Ranged +2",
                "Strength", "14", "+2", "Charisma", "Iron Sword: 1d6 +2", "Press K to close",
                "Melee attacks and damage, mining speed and knockback. Heavy armor needs it.")), texts.toString());
        // K closes the open sheet; the next pair checks that Escape closes a freshly opened one.
        run("press K");
        assertNull(client.screen);
        run("press K");
        run("press Escape");
        assertNull(client.screen);
    }

    @Test
    void sheetShowsUnallocatedScoresEmptyHandAndFollowsArmor() {
        // A fresh player is unallocated, so the allocation prompt is dismissed before the sheet is
        // opened.
        run("press Escape"); // the allocation prompt
        run("press K");
        List<String> texts = client.renderGui(0, 0).texts();
        assertTrue(texts.containsAll(List.of("Ability scores not allocated", "9", "Unarmored", "20  (10)", "Melee -1",
                "No weapon in hand")), texts.toString());
        assertFalse(texts.stream().anyMatch(t -> t.startsWith("Melee attacks"))); // no hint without hover
        run("/valdelor setall 14");
        run("equip chest minecraft:iron_chestplate");
        run("equip offhand minecraft:shield");
        texts = client.renderGui(0, 0).texts();
        // The texts pick up the chestplate's Heavy label and the shield's +2.
        assertTrue(texts.containsAll(List.of("15", "Heavy", "Shield +2", "24  (12)")), texts.toString());
    }
}
