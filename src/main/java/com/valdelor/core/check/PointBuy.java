package com.valdelor.core.check;

import com.valdelor.core.api.StatType;
import com.valdelor.core.attachment.PlayerStats;

import java.util.EnumMap;
import java.util.Map;
import java.util.Objects;

/**
 * Pure point-buy math. Natural scores start at 8, are capped at 15 and must spend exactly 27
 * points; the +2/+1 bonuses may not push a final score over 17.
 *
 * <p>No Minecraft state.
 */
public final class PointBuy {
    /** Every natural score starts here. */
    public static final int BASE = 8;
    /** Max natural score reachable by point-buy. */
    public static final int NATURAL_CAP = 15;
    /** Max final score after the +2/+1. */
    public static final int FINAL_CAP = 17;
    /** Total point-buy points to spend on natural scores. */
    public static final int BUDGET = 27;

    private PointBuy() {}

    /** Cost to raise a natural score from {@code currentNatural} to {@code currentNatural + 1}. */
    public static int incrementCost(int currentNatural) {
        // The MAX_VALUE sentinel marks a score that cannot be raised. costToRaise checks for it
        // before adding, so the sum never overflows.
        if (currentNatural >= NATURAL_CAP) {
            return Integer.MAX_VALUE;
        }
        // Steps up to 13 cost 1 and steps from 13 cost 2. Going from 8 to 15 costs 5 + 2×2 = 9, so
        // three 15s use exactly 27.
        return currentNatural >= 13 ? 2 : 1;
    }

    /** Total cost to raise a natural score from {@code from} to {@code to}, or -1 if impossible. */
    public static int costToRaise(int from, int to) {
        // to == from is allowed and costs 0.
        if (to < from) {
            return -1;
        }
        int cost = 0;
        for (int score = from; score < to; score++) {
            int step = incrementCost(score);
            if (step == Integer.MAX_VALUE) {
                return -1;
            }
            cost += step;
        }
        return cost;
    }

    /** Points spent given six natural scores, or -1 if any score is beyond {@link #NATURAL_CAP}/below {@link #BASE}. */
    public static int spent(int[] naturals) {
        int total = 0;
        for (int natural : naturals) {
            // A natural below BASE makes to < from, and one above NATURAL_CAP hits the sentinel.
            // Both return -1.
            int cost = costToRaise(BASE, natural);
            if (cost < 0) {
                return -1;
            }
            total += cost;
        }
        return total;
    }

    /** Points remaining out of {@link #BUDGET}, or -1 if any score is out of bounds. */
    public static int remaining(int[] naturals) {
        int used = spent(naturals);
        // The result is negative when overspent. For example, four 15s spend 36 and give -9.
        return used < 0 ? -1 : BUDGET - used;
    }

    public static int bonusFor(StatType stat, StatType plusTwo, StatType plusOne) {
        // plusTwo is tested first, so if both bonuses name the same stat it gets 2. validate
        // rejects that case.
        if (stat == plusTwo) {
            return 2;
        }
        if (stat == plusOne) {
            return 1;
        }
        return 0;
    }

    /** Outcome of {@link #validate}, carrying a human-readable message. */
    public record Validation(boolean valid, String message) {
        public static final Validation OK = new Validation(true, "");

        public static Validation invalid(String message) {
            return new Validation(false, Objects.requireNonNull(message));
        }
    }

    /**
     * Full check: six in-range naturals, distinct +2/+1 targets, exact 27-point spend, and no final
     * score over {@link #FINAL_CAP}.
     */
    public static Validation validate(int[] naturals, StatType plusTwo, StatType plusOne) {
        // The length check must come first, because the later loops index StatType.values() by
        // position.
        if (naturals == null || naturals.length != StatType.values().length) {
            return Validation.invalid("Need a score for every stat.");
        }
        if (plusTwo == null || plusOne == null) {
            return Validation.invalid("Assign both the +2 and +1 bonuses.");
        }
        if (plusTwo == plusOne) {
            return Validation.invalid("+2 and +1 must go on different stats.");
        }
        // Range errors are reported here with a specific message. The spent() -1 branch after this
        // is only a fallback.
        for (int natural : naturals) {
            if (natural < BASE || natural > NATURAL_CAP) {
                return Validation.invalid("Natural scores must be between " + BASE + " and " + NATURAL_CAP + ".");
            }
        }
        int used = spent(naturals);
        if (used < 0) {
            return Validation.invalid("Invalid point-buy spend.");
        }
        if (used != BUDGET) {
            // Overspending makes this count negative, for example "-3 remaining".
            return Validation.invalid("Spend all " + BUDGET + " points. " + (BUDGET - used) + " remaining.");
        }
        for (int i = 0; i < naturals.length; i++) {
            StatType stat = StatType.values()[i];
            int finalScore = naturals[i] + bonusFor(stat, plusTwo, plusOne);
            if (finalScore > FINAL_CAP) {
                return Validation.invalid("Final scores cannot exceed " + FINAL_CAP + ".");
            }
        }
        return Validation.OK;
    }

    /**
     * Builds {@link PlayerStats} from a validated allocation. Throws {@link IllegalArgumentException}
     * if {@link #validate} fails.
     */
    public static PlayerStats apply(int[] naturals, StatType plusTwo, StatType plusOne) {
        // Validation guarantees six entries with distinct bonuses, so allocated() sees every key.
        Validation validation = validate(naturals, plusTwo, plusOne);
        if (!validation.valid()) {
            throw new IllegalArgumentException(validation.message());
        }
        Map<StatType, Integer> scores = new EnumMap<>(StatType.class);
        for (int i = 0; i < StatType.values().length; i++) {
            StatType stat = StatType.values()[i];
            // For example, a natural 15 carrying the +2 is stored as 17.
            scores.put(stat, naturals[i] + bonusFor(stat, plusTwo, plusOne));
        }
        return PlayerStats.allocated(scores, plusTwo, plusOne);
    }
}
