// Stand-in for Minecraft's BuiltInRegistries (the host); also holds the game's data-driven registries
// (damage types, enchantments), whose contents here are the vanilla entries this mod names.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.item.enchantment.Enchantment;

/**
 * Initialising this class also loads and initialises the eight listed content classes, so their
 * static fields exist before any lookup; a missing one fails initialisation with
 * ExceptionInInitializerError. Minecraft instead fills these registries during its game bootstrap.
 */
public final class BuiltInRegistries {
    public static final Registry<Attribute> ATTRIBUTE = new Registry<>(Registries.ATTRIBUTE, null);
    public static final Registry<DamageType> DAMAGE_TYPE = new Registry<>(Registries.DAMAGE_TYPE, null);
    public static final Registry<Enchantment> ENCHANTMENT = new Registry<>(Registries.ENCHANTMENT, null);
    public static final Registry<EntityType<?>> ENTITY_TYPE = new Registry<>(Registries.ENTITY_TYPE, ResourceLocation.withDefaultNamespace("pig"));
    public static final Registry<Item> ITEM = new Registry<>(Registries.ITEM, ResourceLocation.withDefaultNamespace("air"));
    public static final Registry<MobEffect> MOB_EFFECT = new Registry<>(Registries.MOB_EFFECT, null);
    public static final Registry<Potion> POTION = new Registry<>(Registries.POTION, ResourceLocation.withDefaultNamespace("water"));
    public static final Registry<SoundEvent> SOUND_EVENT = new Registry<>(Registries.SOUND_EVENT, null);
    public static final Registry<VillagerProfession> VILLAGER_PROFESSION = new Registry<>(Registries.VILLAGER_PROFESSION, ResourceLocation.withDefaultNamespace("none"));

    static {
        for (String content : new String[] {"net.minecraft.world.entity.ai.attributes.Attributes",
                "net.minecraft.world.damagesource.DamageTypes", "net.minecraft.world.item.enchantment.Enchantments",
                "net.minecraft.world.entity.EntityType", "net.minecraft.world.item.Items",
                "net.minecraft.world.effect.MobEffects", "net.minecraft.world.item.alchemy.Potions",
                "net.minecraft.world.entity.npc.VillagerProfession"}) {
            try {
                Class.forName(content, true, BuiltInRegistries.class.getClassLoader());
            } catch (ClassNotFoundException e) {
                throw new ExceptionInInitializerError(e);
            }
        }
    }

    private BuiltInRegistries() {
    }
}
