package com.valdelor.core.combat;

import com.valdelor.core.api.AttackOutcome;
import com.valdelor.core.api.AttackResult;
import com.valdelor.core.api.CheckResult;
import com.valdelor.core.api.OpposedResult;

/**
 * Turns a d20 {@link AttackOutcome} into misses, crits, damage and stuns.
 */
public final class CombatResolver {

	private CombatResolver() {
	}

	/** A natural 1 always misses. */
	public static boolean isNat1Miss(final AttackOutcome attack) {
		return attack.natural() == 1;
	}

	/**
	 * Whether the attack misses: always on a natural 1, and on a failed AC roll only when
	 * {@code failedAcMisses} is set.
	 */
	public static boolean isMiss(final AttackOutcome attack, final boolean failedAcMisses) {
		if (attack.natural() == 1) {
			return true;
		}
		return failedAcMisses && attack.result() == AttackResult.MISS;
	}

	public static boolean isCrit(final AttackOutcome attack, final boolean immune) {
		return !immune && attack.result() == AttackResult.CRITICAL_HIT;
	}
    /**
     * The graze die: how far the total fell short of the armor class, divided by
     * {@code excessDivisor} (at least 1) and rounded up. Zero when the total reached the armor class.
     */
    public static int grazeDie(final int total, final int armorClass, final int excessDivisor) {
        final int excess = armorClass - total;
        return excess <= 0 ? 0 : (excess + Math.max(1, excessDivisor) - 1) / Math.max(1, excessDivisor);
    }


	/**
	 * Applies the attack outcome to its damage: zero on a miss, multiplied on a crit the target
	 * isn't immune to, unchanged otherwise.
	 */
	public static float applyAttack(final float damage, final AttackOutcome attack,
			final double critMultiplier, final boolean critImmune, final boolean failedAcMisses) {
		if (isMiss(attack, failedAcMisses)) {
			return 0.0F;
		}
		return isCrit(attack, critImmune) ? (float) (damage * critMultiplier) : damage;
	}

	/**
	 * A stun lands only if the attempt passed and the attacker won the opposed check.
	 */
	public static boolean resolveStun(final CheckResult attempt, final OpposedResult opposed) {
		if (!attempt.passed()) {
			return false;
		}
		return opposed == OpposedResult.ATTACKER_WINS;
	}
}
