package com.valdelor.core.api;

import com.valdelor.core.check.CheckEngine;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

/**
 * The six base ability scores for one entity, each clamped to {@code [1, 30]}.
 *
 * <p>A value record: it holds no Minecraft state and is cheap to copy. Missing
 * fields in the codec default to {@code 10}. Modifier derivation lives in one
 * place ({@link CheckEngine#modifier}).
 */
public record AbilityScores(int strength, int dexterity, int constitution, int intelligence, int wisdom, int charisma) {
    /** Average ability: six scores of {@code 10}. */
    public static final AbilityScores AVERAGE = new AbilityScores(10, 10, 10, 10, 10, 10);

    public static final Codec<AbilityScores> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.INT.optionalFieldOf("strength", 10).forGetter(AbilityScores::strength),
            Codec.INT.optionalFieldOf("dexterity", 10).forGetter(AbilityScores::dexterity),
            Codec.INT.optionalFieldOf("constitution", 10).forGetter(AbilityScores::constitution),
            Codec.INT.optionalFieldOf("intelligence", 10).forGetter(AbilityScores::intelligence),
            Codec.INT.optionalFieldOf("wisdom", 10).forGetter(AbilityScores::wisdom),
            Codec.INT.optionalFieldOf("charisma", 10).forGetter(AbilityScores::charisma))
            .apply(instance, AbilityScores::new));

    /** Clamp every score into the valid {@code [1, 30]} range. */
    public AbilityScores {
        strength = clamp(strength);
        dexterity = clamp(dexterity);
        constitution = clamp(constitution);
        intelligence = clamp(intelligence);
        wisdom = clamp(wisdom);
        charisma = clamp(charisma);
    }

    private static int clamp(int value) {
        return Math.clamp(value, 1, 30);
    }

    /** The raw 1–30 score for one stat. */
    public int get(StatType type) {
        return switch (type) {
            case STRENGTH -> strength;
            case DEXTERITY -> dexterity;
            case CONSTITUTION -> constitution;
            case INTELLIGENCE -> intelligence;
            case WISDOM -> wisdom;
            case CHARISMA -> charisma;
        };
    }

    /** The modifier for one stat, as derived by {@link CheckEngine#modifier}. */
    public int modifier(StatType type) {
        return CheckEngine.modifier(get(type));
    }
}
