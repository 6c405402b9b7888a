package com.valdelor.core.api;

/**
 * A rolled damage value plus the dice behind it, for feedback and logging.
 *
 * @param crit whether this was a critical hit
 */
public record DamageRoll(int firstDie, int secondDie, int modifier, int extra, boolean crit, int total) {}
