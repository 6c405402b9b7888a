package com.valdelor.core.effect;

import com.valdelor.core.check.CheckEngine;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.codecs.RecordCodecBuilder;

/**
 * The dice for one effect: count, die size, extra dice per amplifier, tick interval, popup colour,
 * and an optional saving throw.
 */
public record EffectDice(int dice, int die, int dicePerAmplifier, int intervalTicks,
                         int color, boolean heal, String label,
                         String saveStat, int saveDc) {

    /** Colours are hex strings with an optional leading '#'. */
    private static final Codec<Integer> COLOR = Codec.STRING.comapFlatMap(s -> {
        try {
            return DataResult.success(Integer.parseInt(s.startsWith("#") ? s.substring(1) : s, 16) & 0xffffff);
        } catch (NumberFormatException e) {
            return DataResult.error(() -> "Not a hex colour: " + s);
        }
    }, c -> String.format("#%06X", c & 0xffffff));

    public static final Codec<EffectDice> CODEC = RecordCodecBuilder.create(inst -> inst.group(
            Codec.INT.optionalFieldOf("dice", 1).forGetter(EffectDice::dice),
            Codec.INT.fieldOf("die").forGetter(EffectDice::die),
            Codec.INT.optionalFieldOf("dice_per_amplifier", 1).forGetter(EffectDice::dicePerAmplifier),
            Codec.INT.optionalFieldOf("interval_ticks", 0).forGetter(EffectDice::intervalTicks),
            COLOR.optionalFieldOf("color", 0xFFF6EA).forGetter(EffectDice::color),
            Codec.BOOL.optionalFieldOf("heal", false).forGetter(EffectDice::heal),
            Codec.STRING.optionalFieldOf("label", "").forGetter(EffectDice::label),
            Codec.STRING.optionalFieldOf("save_stat", "").forGetter(EffectDice::saveStat),
            Codec.INT.optionalFieldOf("save_dc", 0).forGetter(EffectDice::saveDc)
    ).apply(inst, EffectDice::new));

    public EffectDice {
        dice = Math.clamp(dice, 1, 20);
        die = Math.clamp(die, 1, 100);
        dicePerAmplifier = Math.clamp(dicePerAmplifier, 0, 20);
        intervalTicks = Math.clamp(intervalTicks, 0, 12000);
        color &= 0xffffff;
        label = label == null ? "" : label;
        saveStat = saveStat == null ? "" : saveStat.trim().toLowerCase();
        saveDc = Math.clamp(saveDc, 0, 30);
    }

    /** Dice without a saving throw. */
    public EffectDice(int dice, int die, int dicePerAmplifier, int intervalTicks, int color,
                      boolean heal, String label) {
        this(dice, die, dicePerAmplifier, intervalTicks, color, heal, label, "", 0);
    }

    /** A save needs both a stat and a positive DC. */
    public boolean hasSave() {
        return saveDc > 0 && !saveStat.isBlank();
    }

    /** Number of dice at the given amplifier, clamped to 1..40; the die size does not change. */
    public int countFor(int amplifier) {
        return Math.clamp(dice + dicePerAmplifier * Math.max(0, amplifier), 1, 40);
    }

    public int[] rollFaces(int amplifier, CheckEngine.Dice source) {
        return CheckEngine.rollDieFaces(countFor(amplifier), die, source);
    }

    public int roll(int amplifier, CheckEngine.Dice source) {
        int total = 0;
        for (int face : rollFaces(amplifier, source)) total += face;
        return total;
    }

    /** The dice as text, e.g. "3d6". */
    public String formula(int amplifier) {
        return countFor(amplifier) + "d" + die;
    }
}
