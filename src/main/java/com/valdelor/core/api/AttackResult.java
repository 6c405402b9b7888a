package com.valdelor.core.api;

/** How an attack landed. */
public enum AttackResult {
    MISS, HIT, CRITICAL_HIT,
    /** The defender blocked the attack. */
    BLOCKED
}
