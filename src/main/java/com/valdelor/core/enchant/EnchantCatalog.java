/*
 * Maps namespaced enchantment ids to their effects using two tables: a fixed default table built
 * once in the static block, and a datapack table that applyDatapack replaces as a whole. Both
 * lookups, of and all, let a datapack row with the same id replace the default outright rather
 * than merge with it. The datapack field is volatile and always points at a fresh immutable copy,
 * so a reader on another thread sees either the old table or the new one complete, never a
 * half-filled map.
 */
package com.valdelor.core.enchant;

import java.util.HashMap;
import java.util.Map;

/** Default enchantment effects; datapack entries override them by id. */
public final class EnchantCatalog {

    public static final String SHARPNESS = "minecraft:sharpness";
    public static final String SMITE = "minecraft:smite";
    public static final String BANE_OF_ARTHROPODS = "minecraft:bane_of_arthropods";
    public static final String IMPALING = "minecraft:impaling";
    public static final String POWER = "minecraft:power";
    public static final String FIRE_ASPECT = "minecraft:fire_aspect";
    public static final String FLAME = "minecraft:flame";
    public static final String PROTECTION = "minecraft:protection";
    public static final String PROJECTILE_PROTECTION = "minecraft:projectile_protection";
    public static final String FIRE_PROTECTION = "minecraft:fire_protection";

    /** Color of the non-fire damage rows. */
    public static final int SLASH_COLOR = 0x6E6E6E;
    /** Color of the fire damage rows. */
    public static final int FIRE_COLOR = 0xFF6A2A;

    private static final Map<String, EnchantEffect> DEFAULTS;
    /**
     * Starts empty, so every lookup falls back to the defaults until a datapack is applied.
     */
    private static volatile Map<String, EnchantEffect> DATAPACK = Map.of();

    static {
        // Built mutably here, then frozen by the copy once every row is in.
        Map<String, EnchantEffect> map = new HashMap<>();
        // Only Smite, Bane of Arthropods and Impaling require a target tag.
        map.put(SHARPNESS, EnchantEffect.damage("Slashing", 1, 4, 1,
                SLASH_COLOR, "", "melee", 1f, 0.5f, "slash"));
        map.put(SMITE, EnchantEffect.damage("Undead", 1, 6, 1,
                SLASH_COLOR, "minecraft:sensitive_to_smite", "melee", 2.5f, 2.5f, "skull"));
        map.put(BANE_OF_ARTHROPODS, EnchantEffect.damage("Arthropod", 1, 6, 1,
                SLASH_COLOR, "minecraft:sensitive_to_bane_of_arthropods", "melee", 2.5f, 2.5f, "bug"));
        map.put(IMPALING, EnchantEffect.damage("Aquatic", 1, 6, 1,
                SLASH_COLOR, "minecraft:sensitive_to_impaling", "any", 2.5f, 2.5f, "drop"));
        map.put(POWER, EnchantEffect.damage("Piercing", 1, 4, 1,
                SLASH_COLOR, "", "projectile", 0f, 0f, "arrow"));
        map.put(FIRE_ASPECT, EnchantEffect.damage("Fire", 1, 4, 0,
                FIRE_COLOR, "", "melee", 0f, 0f, "flame"));
        map.put(FLAME, EnchantEffect.damage("Fire", 1, 4, 0,
                FIRE_COLOR, "", "projectile", 0f, 0f, "flame"));
        // Armor enchantments: Protection gives AC, the other two resist projectiles and fire.
        map.put(PROTECTION, EnchantEffect.armor("Protection", 4, 4));
        map.put(PROJECTILE_PROTECTION, EnchantEffect.projectileResist("Projectile Protection", 2));
        map.put(FIRE_PROTECTION, EnchantEffect.fireResist("Fire Protection", 2));
        DEFAULTS = Map.copyOf(map);
    }

    private EnchantCatalog() {
    }

    public static void applyDatapack(Map<String, EnchantEffect> loaded) {
        // Map.copyOf throws NullPointerException on a null key or value, leaving the previous
        // table in place; ids absent from the new map fall back to their defaults again.
        DATAPACK = Map.copyOf(loaded);
    }

    /** Resolve an enchantment by namespaced id; datapack rows override defaults. */
    public static EnchantEffect of(String enchantmentId) {
        EnchantEffect datapack = DATAPACK.get(enchantmentId);
        // For example, a datapack row for SHARPNESS is returned instead of the default, while an
        // id found in neither table yields null.
        return datapack != null ? datapack : DEFAULTS.get(enchantmentId);
    }

    /** Full catalog view: defaults merged with datapack rows. */
    public static Map<String, EnchantEffect> all() {
        Map<String, EnchantEffect> merged = new HashMap<>(DEFAULTS);
        // Putting the datapack rows in after the defaults lets them win on shared ids, the same
        // rule that of applies.
        merged.putAll(DATAPACK);
        // The result is an immutable snapshot that later applyDatapack calls do not change.
        return Map.copyOf(merged);
    }
}
