// Stand-in for NeoForge's LivingShieldBlockEvent (the host): the event as data, written from this mod's calls.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.ICancellableEvent;

public class LivingShieldBlockEvent extends LivingEvent implements ICancellableEvent {
    private final DamageSource source;
    private final float blockedDamage;
    private final boolean originalBlock;
    private boolean blocked;

    public LivingShieldBlockEvent(LivingEntity entity, DamageSource source, float blockedDamage, boolean originalBlock) {
        super(entity);
        this.source = source;
        this.blockedDamage = blockedDamage;
        this.originalBlock = originalBlock;
        this.blocked = originalBlock;
    }

    public DamageSource getDamageSource() {
        return source;
    }

    public boolean getOriginalBlock() {
        return originalBlock;
    }

    /**
     * Always returns originalBlock in this stub, since nothing changes blocked; NeoForge's event
     * lets handlers change it with setBlocked.
     */
    public boolean getBlocked() {
        return blocked;
    }

}
