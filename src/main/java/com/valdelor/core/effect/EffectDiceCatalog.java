/*
 * Maps effect id strings to dice, keeping an immutable built-in table and a datapack table that
 * applyDatapack replaces wholesale. Lookups check the datapack first and fall back to the
 * defaults, so a datapack entry overrides a built-in one with the same id.
 */
package com.valdelor.core.effect;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.effect.MobEffect;

/** Built-in effect dice plus those loaded from datapacks, keyed by effect id. */
public final class EffectDiceCatalog {

    public static final String POISON = "minecraft:poison";
    public static final String WITHER = "minecraft:wither";
    public static final String INSTANT_DAMAGE = "minecraft:instant_damage";
    public static final String INSTANT_HEALTH = "minecraft:instant_health";
    public static final String ON_FIRE = "minecraft:on_fire";

    private static final Map<String, EffectDice> DEFAULTS = Map.copyOf(builtIn());

    private static Map<String, EffectDice> builtIn() {
        Map<String, EffectDice> map = new HashMap<>();
        // Poison rolls 1d4 plus one d4 per amplifier every 50 ticks, with a Constitution save at
        // DC 13; amplifier 1 gives 2d4.
        map.put(POISON, new EffectDice(1, 4, 1, 50, 0x6FBF3A, false, "Poison",
                "constitution", 13));
        map.put(WITHER, new EffectDice(1, 6, 1, 60, 0x2E2E33, false, "Wither",
                "constitution", 15));
        map.put(INSTANT_DAMAGE, new EffectDice(1, 10, 1, 0, 0xB14CE0, false, "Harming"));
        map.put(INSTANT_HEALTH, new EffectDice(1, 8, 1, 0, 0xFF7DA8, true, "Healing"));
        // dicePerAmplifier is 0, so fire stays at 1d4 every 20 ticks whatever the amplifier.
        map.put(ON_FIRE, new EffectDice(1, 4, 0, 20, 0xFF6A2A, false, "Fire",
                "dexterity", 14));
        return map;
    }

    /**
     * Volatile, and replaced by a fresh immutable copy rather than edited, so readers on other
     * threads see either the whole old map or the whole new one.
     */
    private static volatile Map<String, EffectDice> DATAPACK = Map.of();

    private EffectDiceCatalog() {}

    public static void applyDatapack(Map<String, EffectDice> loaded) {
        DATAPACK = Map.copyOf(loaded);
    }

    /** Datapack entries win over the built-in defaults. */
    public static EffectDice of(String effectId) {
        EffectDice dice = DATAPACK.get(effectId);
        if (dice != null) return dice;
        return DEFAULTS.get(effectId);
    }

    public static EffectDice of(Holder<MobEffect> effect) {
        // Uses the holder's registry key when it has one, otherwise the registry's key for the
        // effect itself.
        return effect.unwrapKey()
                .map(key -> of(key.location().toString()))
                .orElseGet(() -> of(BuiltInRegistries.MOB_EFFECT.getKey(effect.value()).toString()));
    }

    /** Defaults with the datapack entries laid over them. */
    public static Map<String, EffectDice> all() {
        Map<String, EffectDice> merged = new HashMap<>(DEFAULTS);
        merged.putAll(DATAPACK);
        return Map.copyOf(merged);
    }
}
