package com.valdelor.core.tag;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;

/** The mod's item tags ({@code #dnd_stats_core:<name>}). */
public final class ModItemTags {
    /** Items that count as shields besides vanilla's. */
    public static final TagKey<Item> SHIELDS = create("shields");
    /** Bare-hand items exempt from the unarmed damage cap. */
    public static final TagKey<Item> UNARMED_UNCAPPED = create("unarmed_uncapped");
    /** Weapons that may land bonus critical hits. */
    public static final TagKey<Item> BONUS_CRIT_WEAPONS = create("bonus_crit_weapons");
    /** Weapons that can stun on a fully charged hit. */
    public static final TagKey<Item> STUN_WEAPONS = create("stun_weapons");

    private ModItemTags() {
    }

    private static TagKey<Item> create(String name) {
        return TagKey.create(Registries.ITEM, ResourceLocation.fromNamespaceAndPath("dnd_stats_core", name));
    }
}
