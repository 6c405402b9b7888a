package com.valdelor.core.combat;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Per-player forced crit / stun / miss outcomes, for debugging.
 * <ul>
 *   <li>{@link Mode#ONCE} forces the outcome for exactly one attack, then clears.</li>
 *   <li>{@link Mode#ALWAYS} forces every attack until toggled off.</li>
 * </ul>
 */
public final class CombatDebug {

	public enum Kind {CRIT, STUN, MISS}

	public enum Mode {OFF, ONCE, ALWAYS}

	private static final Map<UUID, EnumMap<Kind, Mode>> OVERRIDES = new HashMap<>();

	private CombatDebug() {
	}

	public static void set(final UUID playerId, final Kind kind, final Mode mode) {
		if (mode == Mode.OFF) {
			final EnumMap<Kind, Mode> flags = OVERRIDES.get(playerId);
			if (flags != null) {
				flags.remove(kind);
				if (flags.isEmpty()) {
					OVERRIDES.remove(playerId);
				}
			}
			return;
		}
		OVERRIDES.computeIfAbsent(playerId, id -> new EnumMap<>(Kind.class)).put(kind, mode);
	}

	public static Mode get(final UUID playerId, final Kind kind) {
		final EnumMap<Kind, Mode> flags = OVERRIDES.get(playerId);
		if (flags == null) {
			return Mode.OFF;
		}
		return flags.getOrDefault(kind, Mode.OFF);
	}

	/**
	 * Consumes one forced outcome, returning whether the kind is forced for this attack. A ONCE
	 * force is cleared when used; ALWAYS stays on until toggled off.
	 */
	public static boolean take(final UUID playerId, final Kind kind) {
		final Mode mode = get(playerId, kind);
		if (mode == Mode.OFF) {
			return false;
		}
		if (mode == Mode.ONCE) {
			set(playerId, kind, Mode.OFF);
		}
		return true;
	}

	public static void clear(final UUID playerId) {
		OVERRIDES.remove(playerId);
	}

	public static void clearAll() {
		OVERRIDES.clear();
	}

	public static String describe(final UUID playerId) {
		return "crit=" + get(playerId, Kind.CRIT).name().toLowerCase() + " stun="
				+ get(playerId, Kind.STUN).name().toLowerCase() + " miss="
				+ get(playerId, Kind.MISS).name().toLowerCase();
	}
}
