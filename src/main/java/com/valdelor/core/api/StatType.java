/*
 * Six ability scores, each with a lowercase serialized id used by CODEC and a three-letter
 * abbreviation; byName accepts either form.
 */
package com.valdelor.core.api;

import com.mojang.serialization.Codec;

import net.minecraft.util.StringRepresentable;

public enum StatType implements StringRepresentable {
    STRENGTH("strength", "STR"),
    DEXTERITY("dexterity", "DEX"),
    CONSTITUTION("constitution", "CON"),
    INTELLIGENCE("intelligence", "INT"),
    WISDOM("wisdom", "WIS"),
    CHARISMA("charisma", "CHA");

    /**
     * fromEnum encodes and decodes via getSerializedName, so the lowercase ids are the persisted
     * form.
     */
    public static final Codec<StatType> CODEC = StringRepresentable.fromEnum(StatType::values);

    private final String id;
    private final String shortName;

    StatType(String id, String shortName) {
        this.id = id;
        this.shortName = shortName;
    }

    @Override
    public String getSerializedName() {
        return id;
    }

    public String shortName() {
        return shortName;
    }

    /**
     * Case-insensitive: "dex", "DEX" and "Dexterity" all return DEXTERITY; null or unknown text
     * matches nothing and throws IllegalArgumentException.
     */
    public static StatType byName(String id) {
        for (StatType stat : values()) {
            if (stat.id.equalsIgnoreCase(id) || stat.shortName.equalsIgnoreCase(id)) return stat;
        }
        throw new IllegalArgumentException("Unknown stat: " + id);
    }
}
