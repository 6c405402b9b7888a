package com.valdelor.core.combat;

import com.valdelor.core.api.StatType;
import com.valdelor.core.tag.ModItemTags;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.MaceItem;
import net.minecraft.world.item.ProjectileWeaponItem;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.TridentItem;
import net.minecraft.world.phys.Vec3;

/**
 * Classifies the weapon behind an attack - which stat it keys on, and whether it is
 * eligible for a bonus critical or a stun.
 */
public final class WeaponEligibility {

    private WeaponEligibility() {
    }

    /**
     * The weapon that delivered the blow - the item an arrow was fired from, a thrown
     * trident's own item, or otherwise the attacker's main hand.
     */
    public static ItemStack resolveWeapon(LivingEntity attacker, Entity direct) {
        if (direct instanceof AbstractArrow arrow) {
            ItemStack weapon = arrow.getWeaponItem();
            if (!weapon.isEmpty()) {
                return weapon;
            }
            // A thrown trident is identified by its pickup item.
            ItemStack pickup = arrow.getPickupItemStackOrigin();
            if (pickup.getItem() instanceof TridentItem) {
                return pickup;
            }
        }
        return attacker.getMainHandItem();
    }

    /**
     * The stat the hit keys on. Tridents key Strength; other projectile weapons and
     * arrow hits key Dexterity; everything else keys Strength.
     */
    public static StatType attackStat(ItemStack weapon, Entity direct) {
        if (weapon.getItem() instanceof TridentItem) return StatType.STRENGTH;
        if (weapon.getItem() instanceof ProjectileWeaponItem
                || direct instanceof AbstractArrow) {
            return StatType.DEXTERITY;
        }
        return StatType.STRENGTH;
    }

    /**
     * Whether a weapon is eligible for the bonus critical - the {@code #bonus_crit_weapons}
     * tag, otherwise swords, axes, tridents, maces and ranged weapons.
     */
    public static boolean canBonusCrit(ItemStack stack) {
        if (stack.isEmpty()) return false;
        // The data tag wins outright.
        if (stack.is(ModItemTags.BONUS_CRIT_WEAPONS)) return true;
        Item item = stack.getItem();
        return item instanceof SwordItem
            || item instanceof AxeItem
            || item instanceof TridentItem
            || item instanceof MaceItem
            || item instanceof ProjectileWeaponItem;
    }

    /**
     * Whether a weapon can stun on a hit - the {@code #stun_weapons} tag, otherwise the
     * built-in axe/trident/mace baseline.
     */
    public static boolean canStun(ItemStack stack) {
        if (stack.isEmpty()) return false;
        if (stack.is(ModItemTags.STUN_WEAPONS)) return true;
        Item item = stack.getItem();
        return item instanceof AxeItem
            || item instanceof TridentItem
            || item instanceof MaceItem;
    }

    /**
     * The world-space impact point - the target's body center rather than its feet.
     */
    public static Vec3 impact(Entity target) {
        return target.position().add(0.0, target.getBbHeight() * 0.5, 0.0);
    }
}
