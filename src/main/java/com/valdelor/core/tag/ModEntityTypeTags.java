package com.valdelor.core.tag;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;

/** The mod's entity type tags ({@code #dnd_stats_core:<name>}). */
public final class ModEntityTypeTags {
    public static final TagKey<EntityType<?>> STUN_IMMUNE = create("stun_immune");
    public static final TagKey<EntityType<?>> CRIT_IMMUNE = create("crit_immune");
    public static final TagKey<EntityType<?>> TOUGHNESS_STRONG = create("toughness_strong");
    public static final TagKey<EntityType<?>> TOUGHNESS_MEDIUM = create("toughness_medium");
    public static final TagKey<EntityType<?>> TOUGHNESS_WEAK = create("toughness_weak");
    /** Mobs a sneaking, empty-handed player can talk down with a Charisma check. */
    public static final TagKey<EntityType<?>> PACIFIABLE = create("pacifiable");
    /** Mobs that may back off a player with positive Charisma instead of targeting them. */
    public static final TagKey<EntityType<?>> NEGOTIABLE = create("negotiable");

    private ModEntityTypeTags() {
    }

    private static TagKey<EntityType<?>> create(String name) {
        return TagKey.create(Registries.ENTITY_TYPE, ResourceLocation.fromNamespaceAndPath("dnd_stats_core", name));
    }
}
