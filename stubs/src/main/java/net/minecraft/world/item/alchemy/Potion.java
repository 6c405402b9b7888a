// Stand-in for Minecraft's Potion (the host): a named list of effects.
package net.minecraft.world.item.alchemy;

import java.util.List;

import net.minecraft.world.effect.MobEffectInstance;

public record Potion(String name, List<MobEffectInstance> effects) {
    public List<MobEffectInstance> getEffects() {
        return effects;
    }
}
