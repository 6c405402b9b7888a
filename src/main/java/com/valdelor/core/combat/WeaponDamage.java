package com.valdelor.core.combat;

import com.valdelor.core.config.ValdeLorConfig;
import com.valdelor.core.tag.ModItemTags;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ProjectileWeaponItem;
import net.minecraft.world.item.TridentItem;

/**
 * Vanilla weapon-damage introspection: derives D&D die sizes and related values from
 * the held item's main-hand attack-damage modifiers and the incoming vanilla damage.
 */
public final class WeaponDamage {

    private WeaponDamage() {
    }

    /**
     * Approximates the D&D die size behind a hit, returning the {@code N} of {@code 1dN}.
     *
     * <p>Capped player unarmed hits use the configured unarmed die. Ranged hits use
     * {@link #rangedDieSize}. Otherwise the held item's attack damage is used, falling
     * back to the incoming vanilla damage when the item has no attack-damage bonus.</p>
     */
    public static int dieSize(ItemStack weapon, Entity attacker, Entity direct, float vanillaDamage) {
        if (isCappedUnarmed(weapon, attacker, direct)) {
            return Math.max(1, ValdeLorConfig.UNARMED_DIE.get());
        }
        if (direct instanceof AbstractArrow || weapon.getItem() instanceof ProjectileWeaponItem) {
            return rangedDieSize(weapon);
        }
        double fromItem = itemAttackDamage(weapon);
        if (fromItem <= 1.0 && vanillaDamage > 1.0f) {
            return Math.max(1, Math.round(vanillaDamage));
        }
        return Math.max(1, (int) Math.round(fromItem));
    }

    /**
     * True when this hit is bare-handed: not from an arrow or a projectile weapon, and
     * the held item is empty or adds no attack damage.
     */
    public static boolean isUnarmed(ItemStack weapon, Entity direct) {
        if (direct instanceof AbstractArrow || weapon.getItem() instanceof ProjectileWeaponItem) {
            return false;
        }
        return weapon.isEmpty() || itemAttackDamage(weapon) <= 1.0;
    }

    /**
     * True when this hit is a player unarmed hit subject to the unarmed cap. Mobs are
     * never capped.
     */
    public static boolean isCappedUnarmed(ItemStack weapon, Entity attacker, Entity direct) {
        if (!(attacker instanceof Player) || !ValdeLorConfig.UNARMED_CAP.get()) {
            return false;
        }
        if (!isUnarmed(weapon, direct)) {
            return false;
        }
        // Items in the unarmed_uncapped tag are exempt from the cap.
        return weapon.isEmpty() || !weapon.is(ModItemTags.UNARMED_UNCAPPED);
    }

    /**
     * Ability-modifier points added to a capped unarmed hit. Gated by
     * {@link ValdeLorConfig#UNARMED_APPLY_MODIFIER} - the given modifier when on, zero when off.
     */
    public static int unarmedModifier(int abilityModifier) {
        return ValdeLorConfig.UNARMED_APPLY_MODIFIER.get() ? abilityModifier : 0;
    }

    /**
     * Caps an unarmed hit's damage at {@code max}; a negative {@code max} leaves the
     * damage uncapped.
     */
    public static float capUnarmed(float damage, float max) {
        return max < 0.0f ? damage : Math.min(damage, max);
    }

    /**
     * Returns the die size the held item applies to an attack, in the D&D "1dN" sense -
     * {@code N = max(1, round(attack damage))}, the ranged die for projectile weapons,
     * or {@code 0} for an empty hand or an item that adds no attack damage.
     */
    public static int itemDieSize(ItemStack weapon) {
        if (weapon.isEmpty()) return 0;
        if (weapon.getItem() instanceof ProjectileWeaponItem) {
            // Ranged weapons use their fixed ranged die.
            return rangedDieSize(weapon);
        }
        double fromItem = itemAttackDamage(weapon);
        if (fromItem <= 1.0) return 0;
        return Math.max(1, (int) Math.round(fromItem));
    }

    /**
     * D&D-rule die size for a ranged weapon: d8 trident, d6 bow, crossbow and anything else.
     */
    public static int rangedDieSize(ItemStack weapon) {
        if (weapon.getItem() instanceof TridentItem) {
            return 8;
        }
        if (weapon.getItem() instanceof CrossbowItem) {
            return 6;
        }
        if (weapon.getItem() instanceof BowItem) {
            return 6;
        }
        // Default for any other ProjectileWeaponItem.
        return 6;
    }

    public static boolean isRangedWeapon(ItemStack weapon) {
        return weapon.getItem() instanceof ProjectileWeaponItem;
    }

    /**
     * Returns the charge fraction in {@code [0, 1]} of a ranged hit: the vanilla damage
     * relative to the full die, or 1.0 once the damage reaches the full die.
     */
    public static float rangedCharge(float vanillaDamage, int fullDie) {
        if (vanillaDamage >= fullDie) {
            return 1f;
        }
        return Math.clamp(vanillaDamage / Math.max(1, fullDie), 0.0f, 1.0f);
    }

    /** Rounded vanilla damage above the die size, never negative. */
    public static int extraModifier(int dieSize, float vanillaDamage) {
        return Math.max(0, Math.round(vanillaDamage) - dieSize);
    }

    /**
     * Rounds damage to a whole number: 0 for non-positive damage, otherwise at least 1.
     */
    public static int wholeDamage(float damage) {
        if (damage <= 0.0f) return 0;
        return Math.max(1, Math.round(damage));
    }

    /**
     * Maps a charge fraction to a cooldown multiplier along {@code 0.2 + 0.8*charge^2},
     * reaching 1.0 at full charge.
     */
    public static float cooldownScale(float charge) {
        float clamped = Math.clamp(charge, 0.0f, 1.0f);
        if (clamped >= 1.0f) {
            return 1.0f;
        }
        return 0.2f + clamped * clamped * 0.8f;
    }

    /** True when the charge is at least 0.9. */
    public static boolean isFullyCharged(float charge) {
        return charge >= 0.9f;
    }

    /**
     * Attack damage of the item in the main hand. Its attack-damage modifiers are
     * sorted by operation ({@code ADD_VALUE}, {@code ADD_MULTIPLIED_BASE},
     * {@code ADD_MULTIPLIED_TOTAL}) and folded as
     * {@code (base + base*multiplied_base) * multiplied_total}.
     */
    private static double itemAttackDamage(ItemStack weapon) {
        // Starts at 1.0, the base attack damage, so an empty hand yields 1.
        final double[] addedSum = {1.0};
        final double[] multipliedBase = {0.0};
        final double[] multipliedTotal = {1.0};
        if (!weapon.isEmpty()) {
            weapon.forEachModifier(EquipmentSlot.MAINHAND, (attr, modifier) -> {
                if (!attr.is(Attributes.ATTACK_DAMAGE)) return;
                switch (modifier.operation()) {
                    case ADD_VALUE -> addedSum[0] += modifier.amount();
                    case ADD_MULTIPLIED_BASE -> multipliedBase[0] += modifier.amount();
                    case ADD_MULTIPLIED_TOTAL -> multipliedTotal[0] *= (1.0 + modifier.amount());
                    default -> { }
                }
            });
        }
        double afterBase = addedSum[0] + addedSum[0] * multipliedBase[0];
        return afterBase * multipliedTotal[0];
    }
}
