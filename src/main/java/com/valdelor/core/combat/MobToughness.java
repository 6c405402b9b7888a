package com.valdelor.core.combat;

import com.valdelor.core.config.ValdeLorConfig;
import com.valdelor.core.tag.ModEntityTypeTags;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.monster.warden.Warden;

/**
 * Classifies a mob's combat toughness and its stun and crit immunity.
 */
public enum MobToughness {
    WEAK,
    MEDIUM,
    STRONG;

    /** True for the boss mobs (wither, ender dragon, warden, elder guardian). */
    public static boolean isBoss(LivingEntity entity) {
        return entity instanceof WitherBoss
            || entity instanceof EnderDragon
            || entity instanceof Warden
            || entity.getType() == EntityType.ELDER_GUARDIAN;
    }

    /** Whether this entity type is stun immune - a curated tag entry or, for bosses, {@code bosses_immune_to_stun}. */
    public static boolean stunImmune(LivingEntity entity) {
        if (entity.getType().is(ModEntityTypeTags.STUN_IMMUNE)) return true;
        return ValdeLorConfig.BOSSES_IMMUNE_TO_STUN.get() && isBoss(entity);
    }

    /**
     * Whether this entity type is crit immune - a {@code #crit_immune} tag entry or,
     * for bosses, {@code bosses_immune_to_crit}.
     */
    public static boolean critImmune(LivingEntity entity) {
        if (entity.getType().is(ModEntityTypeTags.CRIT_IMMUNE)) return true;
        return ValdeLorConfig.BOSSES_IMMUNE_TO_CRIT.get() && isBoss(entity);
    }

    /**
     * Classifies an entity for combat purposes. The {@code #toughness_strong} tag and
     * bosses come first, then the medium and weak tags, then health bands as the
     * fallback for untagged mobs: 80+ HP strong, 30-79 HP medium, and weak below that.
     */
    public static MobToughness of(LivingEntity entity) {
        EntityType<?> type = entity.getType();
        if (type.is(ModEntityTypeTags.TOUGHNESS_STRONG) || isBoss(entity)) return STRONG;
        if (type.is(ModEntityTypeTags.TOUGHNESS_MEDIUM)) return MEDIUM;
        if (type.is(ModEntityTypeTags.TOUGHNESS_WEAK)) return WEAK;
        float maxHealth = entity.getMaxHealth();
        if (maxHealth >= 80.0f) return STRONG;
        if (maxHealth >= 30.0f) return MEDIUM;
        return WEAK;
    }
}
