package com.valdelor.core.api;

/** Who won a contested (opposed) check. */
public enum OpposedResult {
    ATTACKER_WINS, DEFENDER_WINS
}
