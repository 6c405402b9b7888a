// Stand-in for Minecraft's Potions (the host): the vanilla potions the jobs use, with their effects.
package net.minecraft.world.item.alchemy;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;

/**
 * Only eight potions exist here; Minecraft's Potions registers many more vanilla potions, such as
 * swiftness and regeneration.
 */
public final class Potions {
    public static final Holder<Potion> WATER = register("water", null, 0, 0);
    public static final Holder<Potion> HARMING = register("harming", MobEffects.HARM, 1, 0);
    public static final Holder<Potion> STRONG_HARMING = register("strong_harming", MobEffects.HARM, 1, 1);
    public static final Holder<Potion> HEALING = register("healing", MobEffects.HEAL, 1, 0);
    public static final Holder<Potion> STRONG_HEALING = register("strong_healing", MobEffects.HEAL, 1, 1);
    public static final Holder<Potion> POISON = register("poison", MobEffects.POISON, 900, 0);
    public static final Holder<Potion> LONG_POISON = register("long_poison", MobEffects.POISON, 1800, 0);
    public static final Holder<Potion> STRONG_POISON = register("strong_poison", MobEffects.POISON, 432, 1);

    private Potions() {
    }

    private static Holder<Potion> register(String name, Holder<MobEffect> effect, int duration, int amplifier) {
        List<MobEffectInstance> effects = effect == null ? List.of() : List.of(new MobEffectInstance(effect, duration, amplifier));
        return BuiltInRegistries.POTION.register(ResourceLocation.withDefaultNamespace(name), new Potion(name, effects));
    }
}
