package com.valdelor.core.combat;

import com.valdelor.core.api.CheckOutcome;
import com.valdelor.core.api.OpposedOutcome;
import com.valdelor.core.api.OpposedResult;

/**
 * Outcome of a stun attempt. {@code attempted} is false for a non-stun hit. The attempt
 * fields mirror {@link CheckOutcome} and are zero when no d20 was rolled.
 * {@code opposedRolled} is true only when an attacker-vs-defender roll was made; the
 * breakdown then carries both sides' naturals and totals. {@code landed} is the final result.
 */
public record StunDetails(
    boolean attempted,
    boolean landed,
    int attemptNatural, int attemptTotal, int attemptDc, boolean attemptPassed,
    boolean opposedRolled,
    int attackerNatural, int attackerTotal, int defenderNatural, int defenderTotal
) {

    /** No stun this hit. */
    public static StunDetails none() {
        return new StunDetails(false, false, 0, 0, 0, false, false, 0, 0, 0, 0);
    }

    /** A stun decided without a d20 roll; {@code landed} is the result. */
    public static StunDetails forced(boolean landed) {
        return new StunDetails(true, landed, 0, 0, 0, landed, false, 0, 0, 0, 0);
    }

    /** A stun attempt whose check failed. */
    public static StunDetails failedAttempt(CheckOutcome attempt) {
        return new StunDetails(true, false, attempt.natural(), attempt.total(), attempt.dc(), false, false, 0, 0, 0, 0);
    }

    /** A passed attempt followed by an opposed roll; {@code landed} reflects whether the attacker won. */
    public static StunDetails opposed(CheckOutcome attempt, OpposedOutcome opposed) {
        return new StunDetails(true, opposed.result() == OpposedResult.ATTACKER_WINS,
            attempt.natural(), attempt.total(), attempt.dc(), true,
            true, opposed.attackerNatural(), opposed.attackerTotal(),
            opposed.defenderNatural(), opposed.defenderTotal());
    }
}
