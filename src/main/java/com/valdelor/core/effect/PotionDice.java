package com.valdelor.core.effect;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.component.ChargedProjectiles;

/**
 * Effect dice from potion contents. Effects with the same id collapse to the dose with the
 * <b>strongest amplifier</b>.
 */
public final class PotionDice {

    /** One potion effect that has dice. The id is the effect registry id. */
    public record Dose(String effectId, int amplifier, EffectDice dice) {
    }

    private PotionDice() {
    }

    /** Registry id of an effect, the key used for the dice lookup. */
    public static String idOf(Holder<MobEffect> effect) {
        return effect.unwrapKey()
                .map(key -> key.location().toString())
                .orElseGet(() -> String.valueOf(BuiltInRegistries.MOB_EFFECT.getKey(effect.value())));
    }

    /** All dice-bearing effects on a potion, deduplicated to the strongest amplifier of each id. */
    public static List<Dose> of(PotionContents contents, Function<String, EffectDice> lookup) {
        Map<String, Dose> unique = new LinkedHashMap<>();
        addContents(unique, contents, lookup);
        return List.copyOf(unique.values());
    }

    /**
     * Doses of a stack: its own potion plus the potions of any charged projectiles in it. The
     * strongest amplifier of each id wins across all of them.
     */
    public static List<Dose> of(ItemStack stack, Function<String, EffectDice> lookup) {
        if (stack.isEmpty()) {
            return List.of();
        }
        Map<String, Dose> unique = new LinkedHashMap<>();
        addContents(unique, stack.get(DataComponents.POTION_CONTENTS), lookup);
        ChargedProjectiles charged = stack.get(DataComponents.CHARGED_PROJECTILES);
        if (charged != null) {
            for (ItemStack loaded : charged.getItems()) {
                addContents(unique, loaded.get(DataComponents.POTION_CONTENTS), lookup);
            }
        }
        return List.copyOf(unique.values());
    }

    private static void addContents(Map<String, Dose> unique, PotionContents contents, Function<String, EffectDice> lookup) {
        if (contents == null || !contents.hasEffects()) {
            return;
        }
        for (MobEffectInstance instance : contents.getAllEffects()) {
            String id = idOf(instance.getEffect());
            EffectDice dice = lookup.apply(id);
            if (dice == null) {
                continue;
            }
            unique.merge(id, new Dose(id, instance.getAmplifier(), dice), PotionDice::stronger);
        }
    }

    private static Dose stronger(Dose left, Dose right) {
        return right.amplifier() > left.amplifier() ? right : left;
    }
}
