package com.valdelor.core.armor;

import com.mojang.serialization.Codec;

import net.minecraft.util.StringRepresentable;

/**
 * How an armor piece interacts with Dexterity. Light lets the full bonus through, medium caps the
 * bonus, heavy blocks it outright.
 */
public enum ArmorWeight implements StringRepresentable {
    LIGHT("light", 0),
    MEDIUM("medium", 12),
    HEAVY("heavy", 15);

    public static final Codec<ArmorWeight> CODEC = StringRepresentable.fromEnum(ArmorWeight::values);

    /** The medium-armor Dexterity cap. */
    private static final int MEDIUM_DEX_CAP = 2;

    private final String id;
    private final int defaultStrength;

    ArmorWeight(String id, int defaultStrength) {
        this.id = id;
        this.defaultStrength = defaultStrength;
    }

    @Override
    public String getSerializedName() {
        return id;
    }

    /** The Strength below which an armor piece of this weight encumbers you by default. */
    public int defaultStrength() {
        return defaultStrength;
    }

    /** How much of the wearer's Dexterity modifier this weight still contributes to Armor Class. */
    public int dexBonus(int dexModifier) {
        return switch (this) {
            case LIGHT -> dexModifier;
            case MEDIUM -> Math.min(dexModifier, MEDIUM_DEX_CAP);
            case HEAVY -> 0;
        };
    }

    /** True when this weight restricts Dexterity more than {@code other} does. */
    public boolean heavierThan(ArmorWeight other) {
        return ordinal() > other.ordinal();
    }

    public static ArmorWeight byName(String name) {
        for (ArmorWeight weight : values()) {
            if (weight.id.equalsIgnoreCase(name)) {
                return weight;
            }
        }
        throw new IllegalArgumentException("Unknown armor weight: " + name);
    }
}
