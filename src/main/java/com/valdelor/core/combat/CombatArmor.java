package com.valdelor.core.combat;

import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.CombatRules;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;

/**
 * The vanilla armor and Resistance steps of a hit, applied by hand.
 * <p>
 * Armor is skipped for {@link DamageTypeTags#BYPASSES_ARMOR}; Resistance is skipped for
 * {@link DamageTypeTags#BYPASSES_EFFECTS} and {@link DamageTypeTags#BYPASSES_RESISTANCE}.
 * </p>
 */
public final class CombatArmor {

	private CombatArmor() {
	}

	/**
	 * Damage left after the entity's armor and toughness, using {@link CombatRules}.
	 */
	public static float absorb(final LivingEntity entity, final DamageSource source, final float damage) {
		if (damage <= 0.0F || source.is(DamageTypeTags.BYPASSES_ARMOR)) {
			return damage;
		}
		return CombatRules.getDamageAfterAbsorb(entity, damage, source, entity.getArmorValue(),
				(float) entity.getAttributeValue(Attributes.ARMOR_TOUGHNESS));
	}

	/** Damage left after the Resistance effect. */
	public static float resistEffects(final LivingEntity entity, final DamageSource source,
			final float damage) {
		if (damage <= 0.0F || source.is(DamageTypeTags.BYPASSES_EFFECTS)
				|| source.is(DamageTypeTags.BYPASSES_RESISTANCE)) {
			return damage;
		}
		// Every level takes 20% off, never below zero.
		final MobEffectInstance resistance = entity.getEffect(MobEffects.DAMAGE_RESISTANCE);
		if (resistance == null) {
			return damage;
		}
		final int reduction = (resistance.getAmplifier() + 1) * 5;
		return Math.max(damage * (25 - reduction) / 25.0F, 0.0F);
	}

	/**
	 * The armor formula on plain numbers, for callers without an entity.
	 */
	public static float afterAbsorb(final float damage, final float armor, final float toughness) {
		if (damage <= 0.0F || armor <= 0.0F) {
			return damage;
		}
		final float spread = 2.0F + toughness / 4.0F;
		final float blocked = Mth.clamp(armor - damage / spread, armor * 0.2F, 20.0F);
		return damage * (1.0F - blocked / 25.0F);
	}
}
