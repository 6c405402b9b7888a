package com.valdelor.core.api;

/** Outcome of a single attack roll against an AC. */
public record AttackOutcome(AttackResult result, int natural, int total, int armorClass) {
    /** True for every result other than a miss. */
    public boolean hit() {
        return result != AttackResult.MISS;
    }

    /** True only for a critical hit. */
    public boolean crit() {
        return result == AttackResult.CRITICAL_HIT;
    }
}
