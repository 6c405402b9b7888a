package com.valdelor.core.armor;

import com.valdelor.core.api.ValdeLor;
import com.valdelor.core.api.StatType;
import com.valdelor.core.config.ValdeLorConfig;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingEquipmentChangeEvent;

/**
 * Enforces armor proficiency: a wearer of armor heavier than their Strength allows is
 * encumbered and slower.
 *
 * <p>Progression-gated, and the Strength demand can be turned off via
 * {@link ValdeLorConfig#ARMOR_STRENGTH_REQUIREMENTS}. Gated by Strength alone.
 */
@EventBusSubscriber(modid = "dnd_stats_core")
public final class ArmorEncumbrance {

    /** Stable modifier id - transient, re-applied on every equipment change. */
    public static final ResourceLocation ENCUMBERED_SPEED =
            ResourceLocation.fromNamespaceAndPath("dnd_stats_core", "armor_encumbrance");

    private ArmorEncumbrance() {}

    /** Is this entity wearing armor it is not proficient for? */
    public static boolean isEncumbered(LivingEntity entity) {
        if (!ValdeLorConfig.PROGRESSION_ENABLED.get()) {
            return false;
        }
        return !ArmorCatalog.rate(entity).proficient(ValdeLor.getScore(entity, StatType.STRENGTH));
    }

    @SubscribeEvent
    public static void onEquipmentChange(LivingEquipmentChangeEvent event) {
        LivingEntity entity = event.getEntity();
        if (entity.level().isClientSide) {
            return;
        }
        apply(entity);
        if (entity instanceof ServerPlayer player) {
            ArmorSync.send(player);
        }
    }

    /** Adds or removes the transient speed penalty. */
    public static void apply(LivingEntity entity) {
        AttributeInstance speed = entity.getAttribute(Attributes.MOVEMENT_SPEED);
        if (speed == null) {
            return;
        }
        speed.removeModifier(ENCUMBERED_SPEED);
        double penalty = ValdeLorConfig.ARMOR_ENCUMBERED_SPEED.get();
        if (penalty > 0 && isEncumbered(entity)) {
            speed.addOrUpdateTransientModifier(new AttributeModifier(
                    ENCUMBERED_SPEED, -penalty, AttributeModifier.Operation.ADD_MULTIPLIED_BASE));
        }
    }
}
