// Stand-in for Minecraft's Mob (the host): a living entity with a target and a melee attack; no AI.
package net.minecraft.world.entity;

import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingChangeTargetEvent;

public abstract class Mob extends LivingEntity {
    private LivingEntity target;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
    }

    public LivingEntity getTarget() {
        return target;
    }

    /** Sets the target unless the change-target event is cancelled. */
    public void setTarget(LivingEntity newTarget) {
        LivingChangeTargetEvent event = NeoForge.EVENT_BUS.post(new LivingChangeTargetEvent(this, newTarget));
        if (!event.isCanceled()) {
            target = event.getNewAboutToBeSetTarget();
        }
    }

    /** A melee hit on {@code victim} with the mob's attack damage. */
    public boolean doHurtTarget(Entity victim) {
        return victim.hurt(damageSources().mobAttack(this), (float) getAttributeValue(Attributes.ATTACK_DAMAGE));
    }

    /** A player's right-click on this mob; nothing by default. */
    public InteractionResult mobInteract(Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }
}
