/*
 * Resolves the six ability scores for an entity registry id through two lookups: first a datapack
 * map that applyDatapack swaps in as a whole, then the compiled defaults. The defaults are built
 * once in the static initializer and then frozen. The datapack layer starts empty, so until
 * applyDatapack runs every lookup falls through to the defaults. ofOrFallback adds a third tier of
 * generic scores, chosen by boss flag or toughness, so it never returns null. Overrides apply per
 * whole entry: a datapack entry replaces all six scores for its id, not single stats.
 */
package com.valdelor.core.combat;

import com.valdelor.core.api.AbilityScores;

import java.util.HashMap;
import java.util.Map;

/**
 * Ability scores by registry id: {@link #DEFAULTS} compiled in, plus a datapack layer. A datapack
 * entry replaces the compiled one.
 */
public final class MobStatCatalog {

	/**
	 * Immutable after class initialization; an id missing here makes of return null unless the
	 * datapack supplies it.
	 */
	private static final Map<String, AbilityScores> DEFAULTS;

	static {
		// Mutable staging map; if an id were put twice, the later row would win before the map is
		// frozen.
		final Map<String, AbilityScores> map = new HashMap<>();
		// Hostile mobs and bosses.
		put(map, "minecraft:zombie", 13, 6, 16, 3, 6, 5);
		// Arguments after the id run strength, dexterity, constitution, intelligence, wisdom,
		// charisma, in put's parameter order, so a zombie villager has strength 13 and
		// intelligence 6.
		put(map, "minecraft:zombie_villager", 13, 6, 16, 6, 6, 5);
		put(map, "minecraft:husk", 16, 8, 16, 6, 10, 5);
		put(map, "minecraft:drowned", 15, 8, 16, 6, 10, 5);
		put(map, "minecraft:skeleton", 10, 14, 15, 6, 8, 5);
		put(map, "minecraft:stray", 10, 14, 15, 6, 8, 5);
		put(map, "minecraft:bogged", 10, 14, 14, 6, 8, 5);
		put(map, "minecraft:wither_skeleton", 16, 12, 16, 8, 10, 8);
		put(map, "minecraft:phantom", 12, 16, 12, 6, 14, 6);
		put(map, "minecraft:zoglin", 18, 8, 16, 3, 6, 5);
		put(map, "minecraft:zombified_piglin", 16, 8, 16, 6, 6, 5);
		put(map, "minecraft:creeper", 8, 12, 14, 4, 8, 4);
		put(map, "minecraft:spider", 14, 16, 12, 2, 11, 4);
		put(map, "minecraft:cave_spider", 10, 16, 10, 2, 10, 4);
		put(map, "minecraft:slime", 12, 8, 14, 1, 6, 2);
		put(map, "minecraft:silverfish", 6, 16, 10, 1, 8, 2);
		put(map, "minecraft:endermite", 8, 16, 10, 3, 8, 4);
		put(map, "minecraft:witch", 8, 12, 12, 14, 14, 10);
		put(map, "minecraft:enderman", 16, 14, 14, 10, 14, 10);
		put(map, "minecraft:pillager", 12, 14, 12, 10, 10, 8);
		put(map, "minecraft:vindicator", 16, 10, 14, 10, 10, 8);
		put(map, "minecraft:evoker", 10, 12, 12, 16, 14, 12);
		put(map, "minecraft:illusioner", 10, 14, 12, 16, 14, 12);
		put(map, "minecraft:ravager", 20, 8, 18, 2, 10, 6);
		put(map, "minecraft:vex", 6, 16, 10, 12, 12, 12);
		put(map, "minecraft:piglin", 14, 12, 14, 10, 10, 10);
		put(map, "minecraft:piglin_brute", 18, 8, 16, 8, 10, 8);
		put(map, "minecraft:hoglin", 18, 10, 16, 5, 8, 5);
		put(map, "minecraft:blaze", 10, 16, 14, 12, 12, 10);
		put(map, "minecraft:ghast", 8, 12, 14, 10, 12, 8);
		put(map, "minecraft:magma_cube", 14, 8, 16, 1, 6, 2);
		put(map, "minecraft:wither", 18, 12, 20, 16, 16, 16);
		put(map, "minecraft:shulker", 10, 6, 16, 10, 12, 8);
		put(map, "minecraft:ender_dragon", 20, 10, 20, 16, 14, 18);
		put(map, "minecraft:warden", 20, 10, 20, 6, 18, 8);
		put(map, "minecraft:guardian", 14, 10, 16, 6, 14, 8);
		put(map, "minecraft:elder_guardian", 18, 8, 18, 10, 16, 12);
		put(map, "minecraft:iron_golem", 20, 8, 20, 3, 10, 6);
		put(map, "minecraft:snow_golem", 8, 10, 12, 3, 8, 6);
		put(map, "minecraft:breeze", 8, 18, 12, 10, 14, 10);

		// Passive and neutral mobs.
		put(map, "minecraft:wolf", 12, 14, 12, 4, 12, 6);
		put(map, "minecraft:polar_bear", 18, 10, 16, 2, 12, 6);
		put(map, "minecraft:panda", 14, 8, 16, 4, 10, 8);
		put(map, "minecraft:fox", 8, 16, 10, 4, 12, 8);
		put(map, "minecraft:cat", 6, 16, 10, 4, 12, 8);
		put(map, "minecraft:ocelot", 6, 16, 10, 4, 14, 8);
		put(map, "minecraft:bee", 6, 14, 8, 2, 10, 6);
		put(map, "minecraft:villager", 10, 10, 10, 10, 10, 10);
		put(map, "minecraft:wandering_trader", 10, 12, 10, 12, 12, 12);
		put(map, "minecraft:allay", 4, 16, 10, 10, 12, 16);
		put(map, "minecraft:horse", 16, 12, 14, 2, 12, 6);
		put(map, "minecraft:donkey", 14, 10, 14, 2, 10, 6);
		put(map, "minecraft:mule", 14, 10, 14, 2, 10, 6);
		put(map, "minecraft:llama", 14, 10, 14, 2, 10, 6);
		put(map, "minecraft:trader_llama", 14, 10, 14, 2, 10, 6);
		put(map, "minecraft:camel", 16, 10, 16, 2, 10, 6);
		put(map, "minecraft:goat", 14, 12, 12, 2, 10, 5);
		put(map, "minecraft:cow", 12, 8, 14, 2, 10, 4);
		put(map, "minecraft:mooshroom", 12, 8, 14, 2, 10, 4);
		put(map, "minecraft:pig", 10, 8, 12, 2, 10, 4);
		put(map, "minecraft:sheep", 10, 8, 12, 2, 10, 4);
		put(map, "minecraft:chicken", 4, 14, 8, 2, 10, 4);
		put(map, "minecraft:rabbit", 4, 16, 8, 2, 12, 6);
		put(map, "minecraft:squid", 8, 12, 10, 2, 10, 4);
		put(map, "minecraft:glow_squid", 8, 12, 10, 2, 10, 4);
		put(map, "minecraft:dolphin", 12, 16, 12, 6, 12, 8);
		put(map, "minecraft:turtle", 8, 6, 16, 2, 12, 6);
		put(map, "minecraft:axolotl", 6, 12, 10, 2, 10, 8);
		put(map, "minecraft:frog", 4, 14, 8, 2, 10, 6);
		put(map, "minecraft:tadpole", 1, 10, 8, 1, 6, 2);
		put(map, "minecraft:armadillo", 8, 8, 16, 2, 10, 6);
		put(map, "minecraft:sniffer", 14, 6, 16, 2, 12, 8);

		// Map.copyOf yields an unmodifiable snapshot, so later changes to the staging map cannot
		// reach lookups.
		DEFAULTS = Map.copyOf(map);
	}

	/**
	 * Volatile so that a whole-map swap made on a reload thread is visible to reader threads; each
	 * read sees either the old map or the new fully built copy.
	 */
	private static volatile Map<String, AbilityScores> DATAPACK = Map.of();

	private MobStatCatalog() {
	}

	/**
	 * Replaces the entire layer rather than merging, so ids dropped from a new load revert to
	 * DEFAULTS. Map.copyOf throws NullPointerException on a null map, key or value, and then the
	 * previous layer stays in place.
	 */
	public static void applyDatapack(final Map<String, AbilityScores> loaded) {
		DATAPACK = Map.copyOf(loaded);
	}

	/**
	 * Returns null when neither layer has the id. For example, with an empty datapack, zombie
	 * yields (13, 6, 16, 3, 6, 5); once a datapack maps zombie, that entry is returned instead.
	 */
	public static AbilityScores of(final String entityId) {
		final AbilityScores datapack = DATAPACK.get(entityId);
		return datapack != null ? datapack : DEFAULTS.get(entityId);
	}

	/** Catalog scores for the id, or generic scores by toughness (or boss) when it has none. */
	public static AbilityScores ofOrFallback(final String entityId, final MobToughness toughness,
			final boolean boss) {
		final AbilityScores known = of(entityId);
		return known != null ? known : fallback(toughness, boss);
	}

	/**
	 * The boss flag is tested first, so a boss gets (18, 12, 20, 10, 14, 12) whatever its
	 * toughness. Otherwise the switch expression, which has no default, covers all three toughness
	 * constants, and a null toughness throws NullPointerException. Each call builds a new
	 * AbilityScores.
	 */
	public static AbilityScores fallback(final MobToughness toughness, final boolean boss) {
		if (boss) {
			return new AbilityScores(18, 12, 20, 10, 14, 12);
		}
		return switch (toughness) {
			case WEAK -> new AbilityScores(10, 10, 12, 6, 8, 6);
			case MEDIUM -> new AbilityScores(14, 12, 14, 8, 10, 8);
			case STRONG -> new AbilityScores(16, 10, 18, 8, 12, 10);
		};
	}

	private static void put(final Map<String, AbilityScores> map, final String id, final int str,
			final int dex, final int con, final int intel, final int wis, final int cha) {
		map.put(id, new AbilityScores(str, dex, con, intel, wis, cha));
	}
}
