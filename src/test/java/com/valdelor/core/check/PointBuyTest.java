/*
 * Checks the 27-point buy through PointBuy. validate judges a natural spread plus the +2 and +1
 * choices and explains any failure in its message. remaining prices a spread against the budget,
 * and apply builds PlayerStats with the bonuses added, throwing on an illegal bonus choice.
 */
package com.valdelor.core.check;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valdelor.core.api.StatType;
import com.valdelor.core.attachment.PlayerStats;

import org.junit.jupiter.api.Test;

class PointBuyTest {
    /** 15 14 13 12 10 8: 9 + 7 + 5 + 4 + 2 = 27 points (the steps from 13 to 14 and 14 to 15 cost 2). */
    private static final int[] SPREAD = {15, 14, 13, 12, 10, 8};

    @Test
    void validSpendPassesAndApplyAddsTheBonuses() {
        assertTrue(PointBuy.validate(SPREAD, StatType.INTELLIGENCE, StatType.WISDOM).valid());
        PlayerStats stats = PointBuy.apply(SPREAD, StatType.INTELLIGENCE, StatType.WISDOM);
        assertTrue(stats.allocated());
        assertEquals(15, stats.strength());
        assertEquals(14, stats.intelligence());
        // Wisdom's natural 10 plus the +1 gives 11; intelligence's 12 plus the +2 gives 14.
        assertEquals(11, stats.wisdom());
        assertEquals(8, stats.charisma());
    }

    @Test
    void budgetMustBeSpentExactly() {
        // 15, 15 and 14 cost 9 + 9 + 7 = 25 and the 8s cost nothing, leaving 2 of 27.
        PointBuy.Validation under = PointBuy.validate(new int[] {15, 15, 14, 8, 8, 8}, StatType.STRENGTH, StatType.DEXTERITY);
        assertFalse(under.valid());
        assertEquals("Spend all 27 points. 2 remaining.", under.message());
        // remaining still prices a 16, above the natural cap, at one point over the budget, so it
        // does not enforce the 8 to 15 range itself.
        assertEquals(-1, PointBuy.remaining(new int[] {16, 8, 8, 8, 8, 8}));
    }

    @Test
    void naturalCapAndBonusRules() {
        // A score below 8 gets the range message.
        assertEquals("Natural scores must be between 8 and 15.",
                PointBuy.validate(new int[] {7, 15, 15, 15, 8, 8}, StatType.STRENGTH, StatType.DEXTERITY).message());
        assertEquals("+2 and +1 must go on different stats.",
                PointBuy.validate(SPREAD, StatType.WISDOM, StatType.WISDOM).message());
        assertEquals("Assign both the +2 and +1 bonuses.",
                PointBuy.validate(SPREAD, StatType.WISDOM, null).message());
        // apply throws instead of returning a sheet when both bonuses name the same stat.
        assertThrows(IllegalArgumentException.class, () -> PointBuy.apply(SPREAD, StatType.STRENGTH, StatType.STRENGTH));
    }
}
