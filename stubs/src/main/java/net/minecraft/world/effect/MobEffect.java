// Stand-in for Minecraft's MobEffect (the host): an effect, and what it does each tick or at once.
package net.minecraft.world.effect;

import net.minecraft.world.entity.LivingEntity;

public class MobEffect {
    /** What the effect does when it fires: (entity, amplifier). */
    public interface Action {
        void apply(LivingEntity entity, int amplifier);
    }

    private final int baseInterval;
    private final boolean instant;
    private final Action action;

    /**
     * @param baseInterval ticks between firings at amplifier 0 (halved per level), 0 for none
     * @param instant      applied once when drunk or splashed
     */
    public MobEffect(int baseInterval, boolean instant, Action action) {
        this.baseInterval = baseInterval;
        this.instant = instant;
        this.action = action;
    }

    public boolean isInstantenous() {
        return instant;
    }

    /** Whether a lasting effect fires this tick, given the ticks it has left. */
    public boolean shouldApplyEffectTickThisTick(int duration, int amplifier) {
        int interval = baseInterval >> amplifier;
        return action != null && baseInterval > 0 && (interval <= 0 || duration % interval == 0);
    }

    public void applyEffectTick(LivingEntity entity, int amplifier) {
        if (action != null) {
            action.apply(entity, amplifier);
        }
    }
}
