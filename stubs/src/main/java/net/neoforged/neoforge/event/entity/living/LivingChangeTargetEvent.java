// Stand-in for NeoForge's LivingChangeTargetEvent (the host): the event as data, written from this mod's calls.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.ICancellableEvent;

public class LivingChangeTargetEvent extends LivingEvent implements ICancellableEvent {
    private LivingEntity newTarget;

    public LivingChangeTargetEvent(LivingEntity entity, LivingEntity newTarget) {
        super(entity);
        this.newTarget = newTarget;
    }

    /**
     * No setter here, unlike NeoForge's setNewAboutToBeSetTarget.
     */
    public LivingEntity getNewAboutToBeSetTarget() {
        return newTarget;
    }

}
