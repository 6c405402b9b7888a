package com.valdelor.core.check;

import com.valdelor.core.api.AttackOutcome;
import com.valdelor.core.api.AttackResult;
import com.valdelor.core.api.CheckOutcome;
import com.valdelor.core.api.CheckResult;
import com.valdelor.core.api.DamageRoll;
import com.valdelor.core.api.OpposedOutcome;
import com.valdelor.core.api.OpposedResult;
import com.valdelor.core.api.RollAdvantage;

/**
 * Pure, game-agnostic check engine. No game state, no registries.
 *
 * <p>The RNG is injected via {@link Dice} so callers can supply any source and tests can drive
 * exact values.
 */
public final class CheckEngine {
    private CheckEngine() {}

    /** Minimal RNG seam compatible with {@code RandomSource.nextInt}. */
    @FunctionalInterface
    public interface Dice {
        /** Uniform int in {@code [origin, bound)}. */
        int nextInt(int origin, int bound);
    }

    /** Ability modifier: {@code floorDiv(score - 10, 2)}. */
    public static int modifier(int score) {
        return Math.floorDiv(score - 10, 2);
    }

    /** A single d20 roll, 1–20. */
    public static int rollD20(Dice dice) {
        return dice.nextInt(1, 21);
    }

    /** A d20 roll under the given advantage mode: best/worst of two, or a single roll. */
    public static int rollD20(Dice dice, RollAdvantage advantage) {
        int first = rollD20(dice);
        if (advantage == RollAdvantage.NONE) {
            return first;
        }
        int second = rollD20(dice);
        return advantage == RollAdvantage.ADVANTAGE ? Math.max(first, second) : Math.min(first, second);
    }

    /**
     * Check vs a fixed DC. Nat 20 always passes; nat 1 always fails; otherwise total vs {@code dc}.
     */
    public static CheckOutcome performCheck(int modifier, int dc, RollAdvantage advantage, Dice dice) {
        int natural = rollD20(dice, advantage);
        int total = natural + modifier;
        CheckResult result;
        if (natural == 20) {
            result = CheckResult.CRITICAL_SUCCESS;
        } else if (natural == 1) {
            result = CheckResult.CRITICAL_FAILURE;
        } else {
            result = total >= dc ? CheckResult.SUCCESS : CheckResult.FAILURE;
        }
        return new CheckOutcome(result, natural, total, dc);
    }

    /**
     * Opposed check: attacker and defender each roll (with their own advantage) + modifier; the
     * higher total wins, ties go to the defender.
     */
    public static OpposedOutcome performOpposedCheck(
            int attackerModifier,
            int defenderModifier,
            RollAdvantage attackerAdvantage,
            RollAdvantage defenderAdvantage,
            Dice dice) {
        int attackerNatural = rollD20(dice, attackerAdvantage);
        int defenderNatural = rollD20(dice, defenderAdvantage);
        int attackerTotal = attackerNatural + attackerModifier;
        int defenderTotal = defenderNatural + defenderModifier;
        OpposedResult result = attackerTotal > defenderTotal
                ? OpposedResult.ATTACKER_WINS
                : OpposedResult.DEFENDER_WINS;
        return new OpposedOutcome(result, attackerNatural, attackerTotal, defenderNatural, defenderTotal);
    }

    /**
     * Attack roll: total vs {@code armorClass}, with nat 1 an automatic miss and nat 20 an
     * automatic crit; other hits with a natural of at least {@code critThreshold} also crit.
     */
    public static AttackOutcome performAttackRoll(
            int attackModifier, int armorClass, int critThreshold, RollAdvantage advantage, Dice dice) {
        // Clamp the threshold to the d20 range 2..20.
        int clampedCrit = Math.min(20, Math.max(2, critThreshold));
        int natural = rollD20(dice, advantage);
        int total = natural + attackModifier;
        AttackResult result;
        if (natural == 1) {
            result = AttackResult.MISS;
        } else if (natural == 20) {
            result = AttackResult.CRITICAL_HIT;
        } else if (total < armorClass) {
            result = AttackResult.MISS;
        } else if (natural >= clampedCrit) {
            result = AttackResult.CRITICAL_HIT;
        } else {
            result = AttackResult.HIT;
        }
        return new AttackOutcome(result, natural, total, armorClass);
    }

    /** Rolls {@code count}d{@code size} individually, returning each die face in order. */
    public static int[] rollDieFaces(int count, int size, Dice dice) {
        int n = Math.max(1, count);
        int faces = Math.max(1, size);
        int[] rolled = new int[n];
        for (int i = 0; i < n; i++) {
            rolled[i] = dice.nextInt(1, faces + 1);
        }
        return rolled;
    }

    /** Rolls {@code count}d{@code size} and returns the sum (no modifiers, no clamping). */
    public static int rollDice(int count, int size, Dice dice) {
        int total = 0;
        for (int face : rollDieFaces(count, size, dice)) {
            total += face;
        }
        return total;
    }

    /**
     * Weapon-die damage: 1d{@code dieSize}, rolled twice and summed on a crit, plus
     * {@code abilityModifier} and {@code flatBonus}, floored at zero. The full breakdown is kept.
     */
    public static DamageRoll rollWeaponDamage(
            int dieSize, boolean crit, int abilityModifier, int flatBonus, Dice dice) {
        int size = Math.max(1, dieSize);
        int first = dice.nextInt(1, size + 1);
        int second = crit ? dice.nextInt(1, size + 1) : 0;
        int total = Math.max(0, first + second + abilityModifier + flatBonus);
        return new DamageRoll(first, second, abilityModifier, flatBonus, crit, total);
    }
}
