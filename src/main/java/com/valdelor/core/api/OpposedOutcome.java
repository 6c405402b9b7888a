package com.valdelor.core.api;

/** Outcome of a contested check with the dice behind both sides. */
public record OpposedOutcome(
        OpposedResult result,
        int attackerNatural,
        int attackerTotal,
        int defenderNatural,
        int defenderTotal) {}
