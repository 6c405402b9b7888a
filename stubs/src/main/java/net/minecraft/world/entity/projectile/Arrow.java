// Stand-in for Minecraft's Arrow (the host): a (possibly tipped) arrow; a tipped one's potion acts on what it hurts.
package net.minecraft.world.entity.projectile;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.level.Level;

public class Arrow extends AbstractArrow {
    public Arrow(EntityType<? extends Arrow> type, Level level) {
        super(type, level);
    }

    /** A tipped arrow's potion acts on the entity it hurt: instant effects from this arrow and its owner. */
    @Override
    protected void doPostHurtEffects(LivingEntity target) {
        PotionContents contents = getPickupItemStackOrigin().getOrDefault(DataComponents.POTION_CONTENTS, PotionContents.EMPTY);
        for (MobEffectInstance effect : contents.getAllEffects()) {
            if (effect.getEffect().value().isInstantenous()) {
                target.applyInstantEffect(this, getOwner(), effect);
            } else {
                target.addEffect(new MobEffectInstance(effect.getEffect(), effect.getDuration(), effect.getAmplifier()));
            }
        }
    }
}
