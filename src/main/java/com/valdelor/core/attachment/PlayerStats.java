/*
 * Holds one player's six ability scores, whether point-buy has been completed, and which stats got
 * the +2 and +1 bonuses. The stored scores are final values with those bonuses already added;
 * naturals() subtracts them again to recover what point-buy spent. CODEC writes named fields for
 * saved data and leaves out the bonus fields when they are empty. STREAM_CODEC writes a compact
 * binary form for the network. The with and withAll methods return new clamped copies and always
 * mark them allocated.
 */
package com.valdelor.core.attachment;

import com.valdelor.core.api.StatType;
import com.valdelor.core.check.CheckEngine;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.EnumMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

/**
 * Player progression. {@code allocated == false} means the player has not yet completed the
 * point-buy.
 */
public record PlayerStats(
        int strength,
        int dexterity,
        int constitution,
        int intelligence,
        int wisdom,
        int charisma,
        boolean allocated,
        Optional<StatType> plusTwo,
        Optional<StatType> plusOne) {

    /** New players: 8 in every stat, nothing allocated. */
    public static final PlayerStats UNALLOCATED =
            new PlayerStats(8, 8, 8, 8, 8, 8, false, Optional.empty(), Optional.empty());

    public static final Codec<PlayerStats> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.INT.fieldOf("strength").forGetter(PlayerStats::strength),
            Codec.INT.fieldOf("dexterity").forGetter(PlayerStats::dexterity),
            Codec.INT.fieldOf("constitution").forGetter(PlayerStats::constitution),
            Codec.INT.fieldOf("intelligence").forGetter(PlayerStats::intelligence),
            Codec.INT.fieldOf("wisdom").forGetter(PlayerStats::wisdom),
            Codec.INT.fieldOf("charisma").forGetter(PlayerStats::charisma),
            Codec.BOOL.fieldOf("allocated").forGetter(PlayerStats::allocated),
            StatType.CODEC.optionalFieldOf("plus_two").forGetter(PlayerStats::plusTwo),
            StatType.CODEC.optionalFieldOf("plus_one").forGetter(PlayerStats::plusOne)
    ).apply(instance, PlayerStats::new));

    /**
     * Reads must mirror the write order exactly. Java evaluates constructor arguments left to
     * right, so the six varints, the flag and each presence-then-name pair are read back in the
     * order they were written.
     */
    public static final StreamCodec<FriendlyByteBuf, PlayerStats> STREAM_CODEC = StreamCodec.of(
            (buf, stats) -> {
                buf.writeVarInt(stats.strength);
                buf.writeVarInt(stats.dexterity);
                buf.writeVarInt(stats.constitution);
                buf.writeVarInt(stats.intelligence);
                buf.writeVarInt(stats.wisdom);
                buf.writeVarInt(stats.charisma);
                buf.writeBoolean(stats.allocated);
                // A presence boolean goes before each optional name, so the reader knows whether a
                // string follows.
                buf.writeBoolean(stats.plusTwo.isPresent());
                // The serialized name is what the reader passes to StatType.byName.
                stats.plusTwo.ifPresent(stat -> buf.writeUtf(stat.getSerializedName()));
                buf.writeBoolean(stats.plusOne.isPresent());
                stats.plusOne.ifPresent(stat -> buf.writeUtf(stat.getSerializedName()));
            },
            buf -> new PlayerStats(
                    buf.readVarInt(), buf.readVarInt(), buf.readVarInt(),
                    buf.readVarInt(), buf.readVarInt(), buf.readVarInt(),
                    buf.readBoolean(),
                    buf.readBoolean() ? Optional.of(StatType.byName(buf.readUtf())) : Optional.empty(),
                    buf.readBoolean() ? Optional.of(StatType.byName(buf.readUtf())) : Optional.empty()));

    /** Completed point-buy: fully allocated scores plus the chosen +2/+1. */
    public static PlayerStats allocated(Map<StatType, Integer> finalScores, StatType plusTwo, StatType plusOne) {
        // Every stat must be a key in finalScores. A missing key yields null, and unboxing it to
        // int throws NullPointerException.
        return new PlayerStats(
                finalScores.get(StatType.STRENGTH),
                finalScores.get(StatType.DEXTERITY),
                finalScores.get(StatType.CONSTITUTION),
                finalScores.get(StatType.INTELLIGENCE),
                finalScores.get(StatType.WISDOM),
                finalScores.get(StatType.CHARISMA),
                true,
                Optional.of(plusTwo),
                Optional.of(plusOne));
    }

    public int get(StatType stat) {
        return switch (stat) {
            case STRENGTH -> strength;
            case DEXTERITY -> dexterity;
            case CONSTITUTION -> constitution;
            case INTELLIGENCE -> intelligence;
            case WISDOM -> wisdom;
            case CHARISMA -> charisma;
        };
    }

    public int modifier(StatType stat) {
        // For example, a score of 15 gives floorDiv(5, 2) = 2, and a score of 9 gives floorDiv(-1,
        // 2) = -1.
        return CheckEngine.modifier(get(stat));
    }

    /** The six base scores, without the +2/+1 (i.e. what point-buy spent). */
    public int[] naturals() {
        // The array is indexed in StatType.values() order, the same order PointBuy.validate and
        // PointBuy.apply use.
        int[] values = new int[StatType.values().length];
        for (int i = 0; i < StatType.values().length; i++) {
            StatType stat = StatType.values()[i];
            // plusTwo is checked first, so a stat named in both slots loses only 2. Empty
            // optionals become null and match no stat, so an unallocated record subtracts nothing.
            // For example, STRENGTH 17 with +2 on STRENGTH yields a natural of 15.
            int bonus = plusTwo.orElse(null) == stat ? 2 : (plusOne.orElse(null) == stat ? 1 : 0);
            values[i] = get(stat) - bonus;
        }
        return values;
    }

    public Map<StatType, Integer> asMap() {
        // Each call builds a new map, and its iteration follows enum order.
        Map<StatType, Integer> map = new EnumMap<>(StatType.class);
        for (StatType stat : StatType.values()) {
            map.put(stat, get(stat));
        }
        return map;
    }

    /** Returns an allocated copy with one stat replaced, clamped to 1..30. */
    public PlayerStats with(StatType stat, int score) {
        // For example, 35 becomes 30 and 0 becomes 1. The bonus targets are carried over
        // unchanged, so naturals() on the copy still subtracts them from the new value.
        int clamped = Math.clamp(score, 1, 30);
        return new PlayerStats(
                stat == StatType.STRENGTH ? clamped : strength,
                stat == StatType.DEXTERITY ? clamped : dexterity,
                stat == StatType.CONSTITUTION ? clamped : constitution,
                stat == StatType.INTELLIGENCE ? clamped : intelligence,
                stat == StatType.WISDOM ? clamped : wisdom,
                stat == StatType.CHARISMA ? clamped : charisma,
                true,
                plusTwo,
                plusOne);
    }

    /** Returns an allocated copy with every stat at {@code score}, clamped to 1..30. */
    public PlayerStats withAll(int score) {
        // This is marked allocated even when called on UNALLOCATED, with its empty bonus targets
        // kept as they are.
        int clamped = Math.clamp(score, 1, 30);
        return new PlayerStats(clamped, clamped, clamped, clamped, clamped, clamped, true, plusTwo, plusOne);
    }
}
