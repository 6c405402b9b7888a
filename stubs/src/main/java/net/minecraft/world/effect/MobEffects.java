// Stand-in for Minecraft's MobEffects (the host): the vanilla effects the jobs use. Poison and wither
// hurt on their vanilla interval; instant damage and health act once.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.common.NeoForgeMod;

public final class MobEffects {
    public static final Holder<MobEffect> MOVEMENT_SLOWDOWN = register("slowness", new MobEffect(0, false, null));
    public static final Holder<MobEffect> WEAKNESS = register("weakness", new MobEffect(0, false, null));
    public static final Holder<MobEffect> DAMAGE_RESISTANCE = register("resistance", new MobEffect(0, false, null));
    public static final Holder<MobEffect> POISON = register("poison", new MobEffect(25, false, (entity, amplifier) -> {
        if (entity.getHealth() > 1.0F) {
            entity.hurt(entity.damageSources().source(NeoForgeMod.POISON_DAMAGE), 1.0F);
        }
    }));
    public static final Holder<MobEffect> WITHER = register("wither", new MobEffect(40, false,
            (entity, amplifier) -> entity.hurt(entity.damageSources().wither(), 1.0F)));
    /** Instant damage and health act through {@code LivingEntity.applyInstantEffect}. */
    public static final Holder<MobEffect> HARM = register("instant_damage", new MobEffect(0, true, null));
    public static final Holder<MobEffect> HEAL = register("instant_health", new MobEffect(0, true, null));

    private MobEffects() {
    }

    private static Holder<MobEffect> register(String name, MobEffect effect) {
        return BuiltInRegistries.MOB_EFFECT.register(ResourceLocation.withDefaultNamespace(name), effect);
    }
}
