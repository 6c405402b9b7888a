/*
 * Pins down the d20 rules in CheckEngine by feeding it scripted dice, so each assertion knows
 * exactly which natural roll the engine sees. The faces helper hands out its queued values in
 * order. Covered: the ability modifier, plain checks with natural 1 and 20, advantage and
 * disadvantage, attack rolls against AC with a crit threshold, opposed checks, and weapon damage
 * on a crit.
 */
package com.valdelor.core.check;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.valdelor.core.api.AttackResult;
import com.valdelor.core.api.CheckResult;
import com.valdelor.core.api.OpposedResult;
import com.valdelor.core.api.RollAdvantage;

import java.util.ArrayDeque;
import java.util.List;

import org.junit.jupiter.api.Test;

class CheckEngineTest {
    /** Dice that return the given faces in order. */
    private static CheckEngine.Dice faces(Integer... values) {
        ArrayDeque<Integer> queue = new ArrayDeque<>(List.of(values));
        // The lambda ignores origin and bound, so a test must queue as many faces as the engine
        // draws; removeFirst throws NoSuchElementException once the queue is empty.
        return (origin, bound) -> queue.removeFirst();
    }

    @Test
    void modifierRoundsDown() {
        // 8 and 9 both give -1, so score minus 10 is halved toward negative infinity: Java's
        // truncating (9 - 10) / 2 would give 0.
        assertEquals(-1, CheckEngine.modifier(8));
        assertEquals(-1, CheckEngine.modifier(9));
        assertEquals(0, CheckEngine.modifier(10));
        assertEquals(2, CheckEngine.modifier(15));
    }

    @Test
    void naturalOneAndTwentyDecideChecks() {
        // A natural 20 succeeds critically although 20 - 5 = 15 falls short of DC 30, and a
        // natural 1 fails although 1 + 20 = 21 beats DC 5.
        assertEquals(CheckResult.CRITICAL_SUCCESS, CheckEngine.performCheck(-5, 30, RollAdvantage.NONE, faces(20)).result());
        assertEquals(CheckResult.CRITICAL_FAILURE, CheckEngine.performCheck(20, 5, RollAdvantage.NONE, faces(1)).result());
        // 13 + 2 = 15 meets DC 15 and succeeds, while 12 + 2 = 14 fails, so meeting the DC is
        // enough.
        assertEquals(CheckResult.SUCCESS, CheckEngine.performCheck(2, 15, RollAdvantage.NONE, faces(13)).result());
        assertEquals(CheckResult.FAILURE, CheckEngine.performCheck(2, 15, RollAdvantage.NONE, faces(12)).result());
        // Advantage keeps the higher die, disadvantage the lower.
        assertEquals(17, CheckEngine.performCheck(0, 10, RollAdvantage.ADVANTAGE, faces(4, 17)).natural());
        assertEquals(4, CheckEngine.performCheck(0, 10, RollAdvantage.DISADVANTAGE, faces(4, 17)).natural());
    }

    @Test
    void attackRollsMissOnOneCritOnTwentyAndAtTheThreshold() {
        // A natural 1 misses even with 1 + 30 against AC 10, and a natural 20 crits even at 20 -
        // 10 = 10 against AC 30.
        assertEquals(AttackResult.MISS, CheckEngine.performAttackRoll(30, 10, 20, RollAdvantage.NONE, faces(1)).result());
        assertEquals(AttackResult.CRITICAL_HIT, CheckEngine.performAttackRoll(-10, 30, 20, RollAdvantage.NONE, faces(20)).result());
        // With a threshold of 19, the natural 19 crits because 19 + 5 = 24 reaches AC 15; with -5
        // it totals 14 and misses.
        assertEquals(AttackResult.CRITICAL_HIT, CheckEngine.performAttackRoll(5, 15, 19, RollAdvantage.NONE, faces(19)).result());
        // A threshold roll that misses the AC is still a miss.
        assertEquals(AttackResult.MISS, CheckEngine.performAttackRoll(-5, 15, 19, RollAdvantage.NONE, faces(19)).result());
        // 10 + 2 = 12 equals AC 12 and hits.
        assertEquals(AttackResult.HIT, CheckEngine.performAttackRoll(2, 12, 20, RollAdvantage.NONE, faces(10)).result());
    }

    @Test
    void opposedTiesGoToTheDefender() {
        // The attacker's die is drawn first: 10 + 2 ties the defender's 12 + 0 and the defender
        // wins, while a bonus of 3 gives 13 against 12.
        assertEquals(OpposedResult.DEFENDER_WINS,
                CheckEngine.performOpposedCheck(2, 0, RollAdvantage.NONE, RollAdvantage.NONE, faces(10, 12)).result());
        assertEquals(OpposedResult.ATTACKER_WINS,
                CheckEngine.performOpposedCheck(3, 0, RollAdvantage.NONE, RollAdvantage.NONE, faces(10, 12)).result());
    }

    @Test
    void weaponDamageRollsTwiceOnACrit() {
        // On a crit both d8 faces count, 3 + 4 + 2 = 9; a 1 with -3 would be -2, and the total
        // comes back as 0 instead.
        assertEquals(9, CheckEngine.rollWeaponDamage(8, true, 2, 0, faces(3, 4)).total());
        assertEquals(0, CheckEngine.rollWeaponDamage(6, false, -3, 0, faces(1)).total());
    }
}
