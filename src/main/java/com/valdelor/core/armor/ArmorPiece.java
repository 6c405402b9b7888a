package com.valdelor.core.armor;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

/**
 * A piece of armor's character-sheet standing: how heavy it is and what it adds to Armor Class.
 * The weight decides how much of the wearer's Dexterity the piece lets through. Stored as data -
 * a datapack piece overrides the built-in default for the same item.
 *
 * <p>Strength is optional in the JSON; when absent it defaults to the weight's default Strength.
 */
public record ArmorPiece(ArmorWeight weight, int armorClass, int strength) {

    /**
     * Encoding always writes "strength", so a piece decoded without it re-encodes with the
     * weight's default spelled out.
     */
    public static final Codec<ArmorPiece> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            ArmorWeight.CODEC.fieldOf("weight").forGetter(ArmorPiece::weight),
            Codec.INT.optionalFieldOf("armor_class", 0).forGetter(ArmorPiece::armorClass),
            Codec.INT.optionalFieldOf("strength").forGetter(piece -> Optional.of(piece.strength())))
            .apply(instance, ArmorPiece::of));

    public ArmorPiece {
        // Out-of-range values are clamped, not rejected: armor_class 25 decodes as 20, strength -3
        // as 0.
        armorClass = Math.clamp(armorClass, 0, 20);
        strength = Math.clamp(strength, 0, 30);
    }

    public static ArmorPiece of(ArmorWeight weight, int armorClass) {
        return new ArmorPiece(weight, armorClass, weight.defaultStrength());
    }

    /**
     * Only CODEC calls this; a missing strength takes the weight's default.
     */
    private static ArmorPiece of(ArmorWeight weight, int armorClass, Optional<Integer> strength) {
        return new ArmorPiece(weight, armorClass, strength.orElseGet(weight::defaultStrength));
    }
}
