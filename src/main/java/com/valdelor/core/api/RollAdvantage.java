package com.valdelor.core.api;

/** Advantage/disadvantage state for a roll (D&amp;D 5e advantage/disadvantage). */
public enum RollAdvantage {
    NONE, ADVANTAGE, DISADVANTAGE
}
