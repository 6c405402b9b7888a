package com.valdelor.core.enchant;

import com.valdelor.core.armor.ArmorCatalog;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

/** Armor enchantments, summed across the armor slots. */
public final class EnchantArmor {

    private EnchantArmor() {
    }

    /** Flat AC from Protection levels across the armor slots. */
    public static int protectionAc(LivingEntity entity) {
        EnchantEffect protection = EnchantCatalog.of(EnchantCatalog.PROTECTION);
        if (protection != null && protection.isArmor()) {
            return protection.acFromLevels(levels(entity, EnchantCatalog.PROTECTION));
        }
        return 0;
    }

    /** Projectile Protection EPF summed across the armor slots, capped at 20. */
    public static int projectileEpf(LivingEntity entity) {
        EnchantEffect resist = EnchantCatalog.of(EnchantCatalog.PROJECTILE_PROTECTION);
        if (resist == null || !resist.isProjectileResist()) {
            return 0;
        }
        int epf = 0;
        for (EquipmentSlot slot : ArmorCatalog.ARMOR_SLOTS) {
            ItemStack stack = entity.getItemBySlot(slot);
            for (EnchantDamage.Applied applied : StackEnchantments.of(stack, false)) {
                if (!EnchantCatalog.PROJECTILE_PROTECTION.equals(applied.id())) {
                    continue;
                }
                epf += applied.level() * resist.epfPerLevel();
            }
        }
        return Math.min(20, epf);
    }

    /** Total Fire Protection levels across the armor slots. */
    public static int fireProtectionLevels(LivingEntity entity) {
        return levels(entity, EnchantCatalog.FIRE_PROTECTION);
    }

    /** Scale incoming damage by an EPF total: {@code damage * (1 - min(20, epf) / 25)}; 0 epf no-op. */
    public static float applyEpf(float damage, int epf) {
        if (epf <= 0 || damage <= 0f) {
            return damage;
        }
        return damage * (1f - Math.min(20, epf) / 25f);
    }

    /** Whole damage points the EPF total prevents, never negative. */
    public static int amountSaved(float damage, int epf) {
        if (epf <= 0 || damage <= 0f) {
            return 0;
        }
        return Math.max(0, Math.round(damage) - Math.round(applyEpf(damage, epf)));
    }

    /** Sums an enchantment's levels across the armor slots. */
    static int levels(LivingEntity entity, String enchantmentId) {
        int total = 0;
        for (EquipmentSlot slot : ArmorCatalog.ARMOR_SLOTS) {
            ItemStack stack = entity.getItemBySlot(slot);
            for (EnchantDamage.Applied applied : StackEnchantments.of(stack, false)) {
                if (enchantmentId.equals(applied.id())) {
                    total += applied.level();
                }
            }
        }
        return total;
    }
}
