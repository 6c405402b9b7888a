package com.valdelor.core.armor;

import com.valdelor.core.config.ValdeLorConfig;
import com.valdelor.core.enchant.EnchantArmor;
import com.valdelor.core.tag.ModItemTags;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ShieldItem;

/**
 * Resolves an equipped item to its armor standing: a built-in weight and armor class per vanilla
 * armor item, a datapack override on top, and an armor-attribute fallback for modded armor.
 * Shields are recognised as their own thing. Lookups are map reads, re-resolved on demand rather
 * than cached per stack.
 */
public final class ArmorCatalog {

    /** Worn slots. The mainhand/offhand are handled separately. */
    public static final EquipmentSlot[] ARMOR_SLOTS = {
            EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET
    };

    /** Vanilla armor by id. */
    private static final Map<String, ArmorPiece> DEFAULTS = buildDefaults();

    /** Datapack overrides, replaced wholesale on every reload. Never null. */
    private static volatile Map<String, ArmorPiece> DATAPACK = Map.of();

    private ArmorCatalog() {}

    public static void applyDatapack(Map<String, ArmorPiece> loaded) {
        DATAPACK = Map.copyOf(loaded);
    }

    /** Built-in or datapack standing for an item id, or {@code null} when the item is not worn armor. */
    public static ArmorPiece of(String itemId) {
        ArmorPiece user = DATAPACK.get(itemId);
        if (user != null) {
            return user;
        }
        return DEFAULTS.get(itemId);
    }

    /**
     * Standing for a specific stack worn in {@code slot}, or {@code null} when it is not armor.
     * Falls back to a vanilla {@code ARMOR} attribute modifier so unknown modded armor still rates.
     */
    public static ArmorPiece of(ItemStack stack, EquipmentSlot slot) {
        if (stack.isEmpty()) {
            return null;
        }
        ArmorPiece known = of(BuiltInRegistries.ITEM.getKey(stack.getItem()).toString());
        return known != null ? known : fallback(stack, slot);
    }

    /** Full worn-armor picture for a player or mob. */
    public static ArmorRating rate(LivingEntity entity) {
        ArmorWeight heaviest = ArmorWeight.LIGHT;
        int ac = 0;
        int worn = 0;
        int strengthRequired = 0;
        for (EquipmentSlot slot : ARMOR_SLOTS) {
            ArmorPiece piece = of(entity.getItemBySlot(slot), slot);
            if (piece == null) {
                continue;
            }
            worn++;
            ac += piece.armorClass();
            strengthRequired = Math.max(strengthRequired, piece.strength());
            if (piece.weight().heavierThan(heaviest)) {
                heaviest = piece.weight();
            }
        }
        if (!ValdeLorConfig.ARMOR_AC_ENABLED.get()) {
            ac = 0;
        }
        if (!ValdeLorConfig.ARMOR_STRENGTH_REQUIREMENTS.get()) {
            strengthRequired = 0;
        }
        return new ArmorRating(heaviest, ac + EnchantArmor.protectionAc(entity), shieldBonus(entity), worn,
                strengthRequired);
    }

    /** The shield's flat bonus, or 0 when neither hand holds a shield. */
    public static int shieldBonus(LivingEntity entity) {
        if (!isShield(entity.getMainHandItem()) && !isShield(entity.getOffhandItem())) {
            return 0;
        }
        return ValdeLorConfig.SHIELD_AC.get();
    }

    /** Is {@code stack} a shield, vanilla or tagged (so modded shields count too). */
    public static boolean isShield(ItemStack stack) {
        return !stack.isEmpty() && (stack.getItem() instanceof ShieldItem || stack.is(ModItemTags.SHIELDS));
    }

    private static ArmorPiece fallback(ItemStack stack, EquipmentSlot slot) {
        int points = armorPoints(stack, slot);
        if (points <= 0) {
            return null;
        }
        return ArmorPiece.of(fallbackWeight(slot, points), points / 2);
    }

    /** Light up to a per-slot threshold, then medium, then heavy. */
    private static ArmorWeight fallbackWeight(EquipmentSlot slot, int points) {
        int light = switch (slot) {
            case CHEST -> 3;
            case LEGS -> 2;
            default -> 1;
        };
        int medium = switch (slot) {
            case CHEST -> 5;
            case LEGS -> 4;
            default -> 2;
        };
        if (points <= light) {
            return ArmorWeight.LIGHT;
        }
        if (points <= medium) {
            return ArmorWeight.MEDIUM;
        }
        return ArmorWeight.HEAVY;
    }

    private static int armorPoints(ItemStack stack, EquipmentSlot slot) {
        double[] total = {0};
        stack.forEachModifier(slot, (attribute, modifier) -> {
            if (attribute.is(Attributes.ARMOR) && modifier.operation() == AttributeModifier.Operation.ADD_VALUE) {
                total[0] += modifier.amount();
            }
        });
        return (int) Math.round(total[0]);
    }

    private static Map<String, ArmorPiece> buildDefaults() {
        Map<String, ArmorPiece> map = new HashMap<>();
        put(map, "minecraft:leather_helmet", ArmorWeight.LIGHT, 0);
        put(map, "minecraft:leather_chestplate", ArmorWeight.LIGHT, 1);
        put(map, "minecraft:leather_leggings", ArmorWeight.LIGHT, 1);
        put(map, "minecraft:leather_boots", ArmorWeight.LIGHT, 0);
        put(map, "minecraft:golden_helmet", ArmorWeight.LIGHT, 1);
        put(map, "minecraft:golden_chestplate", ArmorWeight.LIGHT, 1);
        put(map, "minecraft:golden_leggings", ArmorWeight.LIGHT, 1);
        put(map, "minecraft:golden_boots", ArmorWeight.LIGHT, 0);
        put(map, "minecraft:chainmail_helmet", ArmorWeight.MEDIUM, 1);
        put(map, "minecraft:chainmail_chestplate", ArmorWeight.MEDIUM, 2);
        put(map, "minecraft:chainmail_leggings", ArmorWeight.MEDIUM, 1);
        put(map, "minecraft:chainmail_boots", ArmorWeight.MEDIUM, 1);
        put(map, "minecraft:turtle_helmet", ArmorWeight.MEDIUM, 1);
        put(map, "minecraft:iron_helmet", ArmorWeight.HEAVY, 1, 13);
        put(map, "minecraft:iron_chestplate", ArmorWeight.HEAVY, 3, 13);
        put(map, "minecraft:iron_leggings", ArmorWeight.HEAVY, 2, 13);
        put(map, "minecraft:iron_boots", ArmorWeight.HEAVY, 1, 13);
        put(map, "minecraft:diamond_helmet", ArmorWeight.HEAVY, 1);
        put(map, "minecraft:diamond_chestplate", ArmorWeight.HEAVY, 4);
        put(map, "minecraft:diamond_leggings", ArmorWeight.HEAVY, 2);
        put(map, "minecraft:diamond_boots", ArmorWeight.HEAVY, 1);
        put(map, "minecraft:netherite_helmet", ArmorWeight.HEAVY, 2);
        put(map, "minecraft:netherite_chestplate", ArmorWeight.HEAVY, 4);
        put(map, "minecraft:netherite_leggings", ArmorWeight.HEAVY, 2);
        put(map, "minecraft:netherite_boots", ArmorWeight.HEAVY, 1);
        return Map.copyOf(map);
    }

    private static void put(Map<String, ArmorPiece> map, String id, ArmorWeight weight, int ac) {
        map.put(id, ArmorPiece.of(weight, ac));
    }

    private static void put(Map<String, ArmorPiece> map, String id, ArmorWeight weight, int ac, int strength) {
        map.put(id, new ArmorPiece(weight, ac, strength));
    }
}
