// Stand-in for Minecraft's MobEffectInstance (the host): an effect with its duration and level.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.LivingEntity;

public class MobEffectInstance {
    private final Holder<MobEffect> effect;
    private int duration;
    private final int amplifier;

    /**
     * Ambient, visible and showIcon are dropped; vanilla keeps them.
     */
    public MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier, boolean ambient, boolean visible, boolean showIcon) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
    }

    public MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier) {
        this(effect, duration, amplifier, false, true, true);
    }

    public MobEffectInstance(Holder<MobEffect> effect, int duration) {
        this(effect, duration, 0);
    }

    public Holder<MobEffect> getEffect() {
        return effect;
    }

    public int getDuration() {
        return duration;
    }

    public int getAmplifier() {
        return amplifier;
    }

    /** One tick: fires the effect when due; false once it has run out. */
    public boolean tick(LivingEntity entity) {
        // A duration of -1 ends at once here; vanilla treats it as infinite.
        if (duration > 0) {
            if (effect.value().shouldApplyEffectTickThisTick(duration, amplifier)) {
                effect.value().applyEffectTick(entity, amplifier);
            }
            duration--;
        }
        return duration > 0;
    }
}
