package com.valdelor.core.enchant;

import com.valdelor.core.check.CheckEngine;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.codecs.RecordCodecBuilder;

/**
 * One dnd_stats enchantment effect record. The {@link #kind()} decides which
 * of the variant fields matter:
 *
 * <ul>
 *   <li>{@code damage} — dice/die/bonus_per_level/context: bonus damage dice
 *       that grow with the enchantment level;</li>
 *   <li>{@code armor} — ac_per_levels/ac_cap: AC bonus by the total
 *       enchantment levels;</li>
 *   <li>{@code projectile_resist} — epf_per_level: Protection points vs
 *       projectiles;</li>
 *   <li>{@code fire_resist} — epf_per_level: Fire Protection points vs
 *       burning.</li>
 * </ul>
 */
public record EnchantEffect(
        String kind,
        String label,        // player-facing name (may be empty)
        int dice,            // damage count (damage)
        int die,             // die size on level 1 (damage)
        int bonusPerLevel,   // die size added per enchantment level (damage)
        int color,           // RGB colour (0xRRGGBB)
        String targetTag,    // optional entity-type tag; empty = no gate
        String context,      // damage: melee | projectile | any
        int acPerLevels,     // armor: +1 AC per this many total levels
        int acCap,           // armor: maximum AC bonus
        int epfPerLevel,     // resist: EPF per enchantment level
        float vanillaBase,   // vanilla damage bonus at level 1
        float vanillaPerLevel,// vanilla added damage per further level
        String icon          // notification glyph: slash | arrow | shield | flame
) {

    public static final String KIND_DAMAGE = "damage";
    public static final String KIND_ARMOR = "armor";
    public static final String KIND_PROJECTILE_RESIST = "projectile_resist";
    public static final String KIND_FIRE_RESIST = "fire_resist";

    public static final String CONTEXT_MELEE = "melee";
    public static final String CONTEXT_PROJECTILE = "projectile";
    public static final String CONTEXT_ANY = "any";

    /** Colours serialise as "#RRGGBB" hex strings. */
    private static final Codec<Integer> COLOR = Codec.STRING.comapFlatMap(
            EnchantEffect::parseColor, EnchantEffect::toHex);

    public static final Codec<EnchantEffect> CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.STRING.optionalFieldOf("kind", KIND_DAMAGE).forGetter(EnchantEffect::kind),
            Codec.STRING.optionalFieldOf("label", "").forGetter(EnchantEffect::label),
            Codec.INT.optionalFieldOf("dice", 1).forGetter(EnchantEffect::dice),
            Codec.INT.optionalFieldOf("die", 4).forGetter(EnchantEffect::die),
            Codec.INT.optionalFieldOf("bonus_per_level", 1).forGetter(EnchantEffect::bonusPerLevel),
            COLOR.optionalFieldOf("color", 0x6E6E6E).forGetter(EnchantEffect::color),
            Codec.STRING.optionalFieldOf("target_tag", "").forGetter(EnchantEffect::targetTag),
            Codec.STRING.optionalFieldOf("context", CONTEXT_ANY).forGetter(EnchantEffect::context),
            Codec.INT.optionalFieldOf("ac_per_levels", 0).forGetter(EnchantEffect::acPerLevels),
            Codec.INT.optionalFieldOf("ac_cap", 4).forGetter(EnchantEffect::acCap),
            Codec.INT.optionalFieldOf("epf_per_level", 0).forGetter(EnchantEffect::epfPerLevel),
            Codec.FLOAT.optionalFieldOf("vanilla_base", 0f).forGetter(EnchantEffect::vanillaBase),
            Codec.FLOAT.optionalFieldOf("vanilla_per_level", 0f).forGetter(EnchantEffect::vanillaPerLevel),
            Codec.STRING.optionalFieldOf("icon", "").forGetter(EnchantEffect::icon)
    ).apply(i, EnchantEffect::new));

    public EnchantEffect {
        kind = kind == null || kind.isBlank() ? KIND_DAMAGE : kind;
        label = label == null ? "" : label;
        dice = Math.clamp(dice, 1, 20);
        die = Math.clamp(die, 1, 100);
        bonusPerLevel = Math.clamp(bonusPerLevel, 0, 20);
        color = color & 0xFFFFFF;
        targetTag = targetTag == null ? "" : targetTag;
        context = context == null || context.isBlank() ? CONTEXT_ANY : context;
        acPerLevels = Math.clamp(acPerLevels, 0, 20);
        acCap = Math.clamp(acCap, 0, 20);
        epfPerLevel = Math.clamp(epfPerLevel, 0, 20);
        vanillaBase = Math.max(0f, vanillaBase);
        vanillaPerLevel = Math.max(0f, vanillaPerLevel);
        icon = icon == null || icon.isBlank() ? defaultIcon(kind) : icon;
    }

    /** Build a damage effect (icon defaults to a slash glyph). */
    public static EnchantEffect damage(String label, int dice, int die, int bonusPerLevel,
            int color, String targetTag, String context,
            float vanillaBase, float vanillaPerLevel) {
        return damage(label, dice, die, bonusPerLevel, color, targetTag, context,
                vanillaBase, vanillaPerLevel, "slash");
    }

    /** Build a damage effect with an explicit notification glyph. */
    public static EnchantEffect damage(String label, int dice, int die, int bonusPerLevel,
            int color, String targetTag, String context,
            float vanillaBase, float vanillaPerLevel, String icon) {
        return new EnchantEffect(KIND_DAMAGE, label, dice, die, bonusPerLevel, color,
                targetTag, context, 0, 0, 0, vanillaBase, vanillaPerLevel, icon);
    }

    /** Build an armor effect (+1 AC per {@code acPerLevels} total levels). */
    public static EnchantEffect armor(String label, int acPerLevels, int acCap) {
        return new EnchantEffect(KIND_ARMOR, label, 1, 1, 0, 0x6E6E6E,
                "", CONTEXT_ANY, acPerLevels, acCap, 0, 0f, 0f, "shield");
    }

    /** Build a projectile-resist effect (EPF per enchantment level). */
    public static EnchantEffect projectileResist(String label, int epfPerLevel) {
        return new EnchantEffect(KIND_PROJECTILE_RESIST, label, 1, 1, 0, 0x6E6E6E,
                "", CONTEXT_PROJECTILE, 0, 0, epfPerLevel, 0f, 0f, "arrow");
    }

    /** Build a fire-resist effect (EPF per enchantment level). */
    public static EnchantEffect fireResist(String label, int reducePerLevel) {
        return new EnchantEffect(KIND_FIRE_RESIST, label, 1, 4, 0, 0xFF6A2A,
                "", CONTEXT_ANY, 0, 0, reducePerLevel, 0f, 0f, "flame");
    }

    /** True on a flame-iconed damage effect. */
    public boolean isFire() {
        return isDamage() && "flame".equals(icon);
    }

    /** The default notification glyph for a kind when none is authored. */
    private static String defaultIcon(String kind) {
        if (KIND_ARMOR.equals(kind)) return "shield";
        if (KIND_PROJECTILE_RESIST.equals(kind)) return "arrow";
        if (KIND_FIRE_RESIST.equals(kind)) return "flame";
        return "slash";
    }

    public boolean isDamage() {
        return KIND_DAMAGE.equals(kind);
    }

    public boolean isArmor() {
        return KIND_ARMOR.equals(kind);
    }

    public boolean isProjectileResist() {
        return KIND_PROJECTILE_RESIST.equals(kind);
    }

    public boolean isFireResist() {
        return KIND_FIRE_RESIST.equals(kind);
    }

    /** Whether the effect applies to the given hit kind. */
    public boolean matchesContext(boolean projectile) {
        if (CONTEXT_MELEE.equals(context)) {
            return !projectile;
        }
        if (CONTEXT_PROJECTILE.equals(context)) {
            return projectile;
        }
        return true;
    }

    /** Whether the target-type gate is active. */
    public boolean requiresTargetTag() {
        return !targetTag.isBlank();
    }

    /**
     * Effective die size at the given level: level 1 uses {@link #die()},
     * each higher level adds {@link #bonusPerLevel()} on top.
     */
    public int effectiveDie(int level) {
        return die + bonusPerLevel * Math.max(0, level - 1);
    }

    /** Vanilla-equivalent damage added at the given level. */
    public float vanillaBonus(int level) {
        if (level <= 0) {
            return 0f;
        }
        return vanillaBase + vanillaPerLevel * (level - 1);
    }

    /** Roll the damage dice at the given level through the given dice source. */
    public int[] rollFaces(int level, CheckEngine.Dice source) {
        return CheckEngine.rollDieFaces(dice, effectiveDie(level), source);
    }

    /** AC an item of total enchantment levels {@code levels} grants (armor
     * effects): +1 AC per {@link #acPerLevels()}, capped at {@link #acCap()}. */
    public int acFromLevels(int levels) {
        if (acPerLevels <= 0 || levels <= 0) {
            return 0;
        }
        return Math.min(acCap, levels / acPerLevels);
    }

    public String formula(int level) {
        return dice + "d" + effectiveDie(level);
    }

    public String formulaPerLevel() {
        return dice + "d" + die;
    }

    private static DataResult<Integer> parseColor(String raw) {
        String hex = raw.startsWith("#") ? raw.substring(1) : raw;
        try {
            return DataResult.success(Integer.parseInt(hex, 16) & 0xFFFFFF);
        } catch (NumberFormatException e) {
            return DataResult.error(() -> "Not a hex colour: " + raw);
        }
    }

    private static String toHex(int color) {
        return String.format("#%06X", color & 0xFFFFFF);
    }
}
