/*
 * Turns the enchantments on a weapon into rolled bonus damage, a flat vanilla bonus and tooltip
 * lines. Each enchantment id is looked up as an EnchantEffect and filtered by kind, level, melee
 * or projectile context and an optional target entity tag before it is rolled. Fire enchantments
 * merge into one hit, and the rest stay one hit per enchantment; combine folds any such list into
 * a single hit. The ItemStack overloads build the Applied list from the stack, a tag test from the
 * target's entity type and EnchantCatalog as the lookup, then delegate to the overloads that take
 * those as arguments.
 */
package com.valdelor.core.enchant;

import com.valdelor.core.check.CheckEngine;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;

/** Rolls enchantment bonus dice and builds enchantment tooltip lines. */
public final class EnchantDamage {

    /** One enchantment on a stack with its level. */
    public record Applied(String id, int level) {
    }

    /** Bonus dice rolled for one or more enchantments on a hit. */
    public record EnchantHit(String label, int count, int die, int roll, int[] faces, int bonus, int color, int vanillaBonus, String icon) {
        /**
         * A roll of 0 makes present() false, so NONE stands for no bonus.
         */
        public static final EnchantHit NONE = new EnchantHit("", 0, 0, 0, new int[0], 0, 0, 0, "");

        /**
         * Faces are cloned in, so later edits to the caller's array cannot change the record. A
         * null label, icon or faces array becomes an empty value.
         */
        public EnchantHit {
            faces = faces == null ? new int[0] : faces.clone();
            label = label == null ? "" : label;
            icon = icon == null ? "" : icon;
        }

        public boolean present() {
            // Needs a positive total and either a known die size or at least one face. A combined
            // hit with mixed dice has die 0 but still counts through its faces.
            return roll > 0 && (die > 0 || faces.length > 0);
        }
    }

    /** Bonus non-fire entries; fire enchantments collapse into one {@link #fire} hit. */
    public record EnchantHits(List<EnchantHit> bonus, EnchantHit fire) {
        public static final EnchantHits NONE = new EnchantHits(List.of(), EnchantHit.NONE);

        /** The bonus hits combined into one. */
        public EnchantHit slash() {
            // All non-fire hits fold into one via combine; an empty list gives EnchantHit.NONE.
            return EnchantDamage.combine(bonus);
        }
    }

    /** One enchantment line in an item tooltip. */
    public record TooltipLine(String kind, String label, String formula, int color, int ac, String icon, int level) {
    }

    private EnchantDamage() {
    }

    /** Roll enchantment bonus dice for a hit (melee or projectile). */
    public static EnchantHits rollAll(ItemStack weapon, LivingEntity target, boolean projectile, CheckEngine.Dice dice) {
        // Blank tag ids pass and unparseable ids fail, as tagMatches below decides.
        Predicate<String> tags = tagId -> tagMatches(target, tagId);
        // Enchantments are read with the second flag false, whereas tooltip passes true.
        return rollAll(StackEnchantments.of(weapon, false), tags, projectile, dice, EnchantCatalog::of);
    }

    /** Roll the combined non-fire bonus dice for a hit (melee or projectile). */
    public static EnchantHit roll(ItemStack weapon, LivingEntity target, boolean projectile, CheckEngine.Dice dice) {
        return rollAll(weapon, target, projectile, dice).slash();
    }

    /** Non-rolled vanilla damage bonus of the weapon's enchantments, rounded. */
    public static int vanillaBonus(ItemStack weapon, LivingEntity target, boolean projectile) {
        Predicate<String> tags = tagId -> tagMatches(target, tagId);
        return vanillaBonus(StackEnchantments.of(weapon, false), tags, projectile, EnchantCatalog::of);
    }

    /** Tooltip lines for enchantments on a stack. */
    public static List<TooltipLine> tooltip(ItemStack stack, Function<String, EnchantEffect> lookup) {
        return describe(StackEnchantments.of(stack, true), lookup);
    }

    // --- pure logic -----------------------------------------------------------

    public static EnchantHit roll(List<Applied> enchants, Predicate<String> tagMatches, boolean projectile,
                                  CheckEngine.Dice dice, Function<String, EnchantEffect> lookup) {
        return rollAll(enchants, tagMatches, projectile, dice, lookup).slash();
    }

    /** Split rolls into bonus hits vs fire. */
    public static EnchantHits rollAll(List<Applied> enchants, Predicate<String> tagMatches, boolean projectile,
                                      CheckEngine.Dice dice, Function<String, EnchantEffect> lookup) {
        // Non-fire hits stay separate, one per enchantment; fire hits are gathered only so they
        // can be merged.
        List<EnchantHit> slashHits = new ArrayList<>();
        List<EnchantHit> fireHits = new ArrayList<>();
        for (Applied applied : enchants) {
            EnchantEffect effect = lookup.apply(applied.id());
            // Skips ids the lookup does not know, non-damage effects, levels of zero or below, and
            // effects whose context does not match a melee or projectile hit.
            if (effect == null || !effect.isDamage() || applied.level() <= 0 || !effect.matchesContext(projectile)) {
                continue;
            }
            // A tag-gated effect applies only when the target's type is in that tag.
            if (effect.requiresTargetTag() && !tagMatches.test(effect.targetTag())) {
                continue;
            }
            // The faces are summed here; Math.max below keeps a negative sum at 0.
            int[] faces = effect.rollFaces(applied.level(), dice);
            int total = 0;
            for (int face : faces) {
                total += face;
            }
            // A blank label falls back to the enchantment id, e.g. minecraft:sharpness.
            String label = effect.label().isBlank() ? applied.id() : effect.label();
            // Count is the number of faces rolled and the flat bonus starts at 0. The vanilla
            // bonus is rounded per enchantment here.
            EnchantHit hit = new EnchantHit(label, faces.length, effect.effectiveDie(applied.level()), Math.max(0, total),
                    faces, 0, effect.color(), Math.round(effect.vanillaBonus(applied.level())), effect.icon());
            if (effect.isFire()) {
                fireHits.add(hit);
            } else {
                slashHits.add(hit);
            }
        }
        // The bonus list is copied immutably. No fire hits give EnchantHit.NONE, and a single fire
        // hit is kept as it is.
        return new EnchantHits(List.copyOf(slashHits), combine(fireHits));
    }

    /** Sum of vanilla flat bonuses, rounded; fire excluded. */
    public static int vanillaBonus(List<Applied> enchants, Predicate<String> tagMatches, boolean projectile,
                                   Function<String, EnchantEffect> lookup) {
        float bonus = 0f;
        for (Applied applied : enchants) {
            EnchantEffect effect = lookup.apply(applied.id());
            // Uses the same filters as rollAll, but also leaves fire effects out of the flat
            // bonus.
            if (effect == null || !effect.isDamage() || effect.isFire() || applied.level() <= 0
                    || !effect.matchesContext(projectile)) {
                continue;
            }
            if (effect.requiresTargetTag() && !tagMatches.test(effect.targetTag())) {
                continue;
            }
            bonus += effect.vanillaBonus(applied.level());
        }
        // Sums before rounding: two bonuses of 0.4 give round(0.8) = 1 rather than 0 + 0.
        return Math.round(bonus);
    }

    /**
     * Builds one line per known enchantment with a positive level. The else-if chain picks the
     * first matching kind, so an effect that counts as damage never also gets an armor or resist
     * line.
     */
    public static List<TooltipLine> describe(List<Applied> enchants, Function<String, EnchantEffect> lookup) {
        List<TooltipLine> lines = new ArrayList<>();
        for (Applied applied : enchants) {
            EnchantEffect effect = lookup.apply(applied.id());
            if (effect == null || applied.level() <= 0) {
                continue;
            }
            String label = effect.label().isBlank() ? applied.id() : effect.label();
            int level = applied.level();
            if (effect.isDamage()) {
                // Damage lines carry the formula for the current level and an ac of 0.
                lines.add(new TooltipLine("damage", label, effect.formula(level), effect.color(), 0, effect.icon(), level));
            } else if (effect.isArmor()) {
                int ac = effect.acFromLevels(level);
                // A line appears when the level gives some AC or when acPerLevels is positive, so
                // an armor line can show with an ac of 0.
                if (ac > 0 || effect.acPerLevels() > 0) {
                    lines.add(new TooltipLine("armor", label, effect.formulaPerLevel(), effect.color(), ac, effect.icon(), level));
                }
            } else if (effect.isProjectileResist()) {
                // Resist lines carry no formula and an ac of 0.
                lines.add(new TooltipLine("projectile_resist", label, "", effect.color(), 0, effect.icon(), level));
            } else if (effect.isFireResist()) {
                lines.add(new TooltipLine("fire_resist", label, "", effect.color(), 0, effect.icon(), level));
            }
        }
        return List.copyOf(lines);
    }

    /** Combines multiple enchant hits into one total. */
    public static EnchantHit combine(List<EnchantHit> hits) {
        // Null or empty input gives NONE.
        if (hits == null || hits.isEmpty()) {
            return EnchantHit.NONE;
        }
        // A single hit is returned unchanged, keeping its own label, die, color and icon.
        if (hits.size() == 1) {
            return hits.getFirst();
        }
        StringBuilder label = new StringBuilder();
        int roll = 0;
        int bonus = 0;
        int vanillaBonus = 0;
        // Die, color and icon start from the first hit, and the color always stays the first
        // hit's.
        int mergedDie = hits.getFirst().die();
        int mergedColor = hits.getFirst().color();
        String mergedIcon = hits.getFirst().icon();
        List<Integer> faces = new ArrayList<>();
        for (EnchantHit hit : hits) {
            // Labels are joined with " + ", e.g. Smite + Sharpness.
            if (!label.isEmpty()) {
                label.append(" + ");
            }
            label.append(hit.label());
            roll += hit.roll();
            bonus += hit.bonus();
            vanillaBonus += hit.vanillaBonus();
            // Example: d6 and d6 keep die 6, but d6 and d8 drop to 0.
            if (hit.die() != mergedDie) {
                mergedDie = 0; // die sizes differ, so there is no single die
            }
            if (!mergedIcon.equals(hit.icon())) {
                // Mixed icons fall back to the slash icon.
                mergedIcon = "slash";
            }
            // Faces are concatenated in hit order, so the count below equals the total number of
            // dice across all hits.
            for (int face : hit.faces()) {
                faces.add(face);
            }
        }
        int[] allFaces = new int[faces.size()];
        for (int i = 0; i < faces.size(); i++) {
            allFaces[i] = faces.get(i);
        }
        return new EnchantHit(label.toString(), allFaces.length, mergedDie, roll, allFaces, bonus, mergedColor,
                vanillaBonus, mergedIcon);
    }

    /** Namespaced id of a registry holder, or empty string if unknown. */
    public static String idOf(Holder<Enchantment> holder) {
        // A holder without a registry key, such as a direct holder, yields an empty string.
        return holder.unwrapKey()
                .map(key -> key.location().toString())
                .orElse("");
    }

    // --- minecraft glue -------------------------------------------------------

    private static boolean tagMatches(LivingEntity target, String tagId) {
        // No tag means no restriction, so any target matches.
        if (tagId == null || tagId.isBlank()) {
            return true;
        }
        // An id that ResourceLocation cannot parse matches nothing.
        ResourceLocation id = ResourceLocation.tryParse(tagId);
        if (id == null) {
            return false;
        }
        // Checks the target's entity type against an entity-type tag built from the id.
        return target.getType().is(TagKey.create(Registries.ENTITY_TYPE, id));
    }

}
