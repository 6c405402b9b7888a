package com.valdelor.core.combat;

import com.valdelor.core.api.AbilityScores;
import com.valdelor.core.attachment.ModAttachments;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/**
 * Resolves the ability scores of a monster from {@link MobStatCatalog} and rolls each
 * live mob's stats once into the {@link ModAttachments#MOB_SCORES} attachment,
 * jittered by {@link #VARIANCE} per stat.
 */
public final class MobStats {
    /** ±amount of random variance applied to each ability score at spawn. */
    public static final int VARIANCE = 3;
    /** Lowest and highest an ability score can ever become. */
    public static final int FLOOR = 1;
    public static final int CEILING = 30;

    private MobStats() {
    }

    /**
     * Resolves a mob's base ability-score template: the catalog entry for its entity
     * type, or a fallback based on its toughness and whether it is a boss.
     */
    public static AbilityScores templateOf(LivingEntity entity) {
        if (entity instanceof Player) {
            throw new IllegalArgumentException("Players use PlayerStats, not MobStats");
        }
        ResourceLocation id = BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType());
        String key = id == null ? "" : id.toString();
        return MobStatCatalog.ofOrFallback(key, MobToughness.of(entity), MobToughness.isBoss(entity));
    }

    /**
     * Returns the live mob's ability scores, rolling them on first use. Server-side
     * only the roll happens; on the client the attachment is read if present, with a
     * template fallback otherwise.
     */
    public static AbilityScores scoresOf(LivingEntity entity) {
        // Throws for players before any attachment is read or written.
        AbilityScores template = templateOf(entity);
        // The client never rolls, so until the attachment is present it sees the unjittered
        // template.
        if (entity.level().isClientSide) {
            return entity.hasData(ModAttachments.MOB_SCORES)
                ? entity.getData(ModAttachments.MOB_SCORES)
                : template;
        }
        // Rolled only once per entity; later calls return the stored scores so a mob's stats stay
        // fixed.
        if (!entity.hasData(ModAttachments.MOB_SCORES)) {
            entity.setData(ModAttachments.MOB_SCORES, rollAround(template, entity.getRandom()));
        }
        return entity.getData(ModAttachments.MOB_SCORES);
    }

    /** Jitters every ability score by {@code ±}{@link #VARIANCE} around a template. */
    public static AbilityScores rollAround(AbilityScores template, RandomSource random) {
        // Java evaluates arguments left to right, so draws go to strength first and charisma last;
        // reordering changes the stats a given seed produces.
        return applyVariance(template, delta(random), delta(random), delta(random), delta(random), delta(random), delta(random));
    }

    /**
     * Applies explicit per-stat deltas (each clamped to {@code ±}{@link #VARIANCE})
     * to a template, staying within {@link #FLOOR}..{@link #CEILING}.
     */
    public static AbilityScores applyVariance(AbilityScores template, int strength, int dexterity,
                                              int constitution, int intelligence, int wisdom, int charisma) {
        return new AbilityScores(
            vary(template.strength(), strength),
            vary(template.dexterity(), dexterity),
            vary(template.constitution(), constitution),
            vary(template.intelligence(), intelligence),
            vary(template.wisdom(), wisdom),
            vary(template.charisma(), charisma));
    }

    static int vary(int base, int delta) {
        int shift = Math.clamp(delta, -VARIANCE, VARIANCE);
        // The delta is clamped before the result is, so base 29 with delta +5 becomes 29 + 3 = 32,
        // then 30.
        return Math.clamp(base + shift, FLOOR, CEILING);
    }

    private static int delta(RandomSource random) {
        // nextInt's upper bound is exclusive, so the +1 makes the range -3..3 inclusive: seven
        // equally likely deltas.
        return random.nextInt(-VARIANCE, VARIANCE + 1);
    }
}
