/*
 * Hooks brewing so that a player who brews a potion can receive its strong variant after passing
 * an Intelligence check. It also exposes a Wisdom-gated extra die that callers can add. The brew
 * path first runs upgradeOneLevel to see whether an upgrade is possible, then rolls the check,
 * then runs applyStrongVariant to swap the potion in the stack's contents. strongPath supplies the
 * naming rule that both helpers share.
 */
package com.valdelor.core.effect;

import com.valdelor.core.api.ValdeLor;
import com.valdelor.core.api.StatType;
import com.valdelor.core.check.CheckEngine;
import com.valdelor.core.config.ValdeLorConfig;

import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.item.alchemy.PotionContents;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.brewing.PlayerBrewedPotionEvent;

/** Brewing upgrade and Wisdom potion boost. */
@EventBusSubscriber(modid = "dnd_stats_core")
public final class PotionAlchemy {

    private PotionAlchemy() {
    }

    /** Strong variant path for a potion path, or {@code null} if it is already strong or long. */
    public static String strongPath(String path) {
        // Example: swiftness gives strong_swiftness, while strong_swiftness and long_swiftness
        // give null, so a potion rises at most one step and a long potion is never made strong.
        if (path == null || path.startsWith("strong_") || path.startsWith("long_")) {
            return null;
        }
        return "strong_" + path;
    }

    @SubscribeEvent
    public static void onBrewedPotion(PlayerBrewedPotionEvent event) {
        Player player = event.getEntity();
        // Runs only on the server, and only when brew upgrades are enabled in config.
        if (player.level().isClientSide || !ValdeLorConfig.BREW_UPGRADE.get()) {
            return;
        }
        ItemStack brewed = event.getStack();
        // Testing first means the Intelligence check is rolled only for stacks whose potion path
        // could take a strong prefix.
        if (!upgradeOneLevel(brewed)) {
            return;
        }
        if (!ValdeLor.performCheck(player, StatType.INTELLIGENCE, ValdeLorConfig.BREW_UPGRADE_DC.get()).passed()) {
            return;
        }
        // Whether a strong_ potion exists in the registry is learned only here, after the check
        // has passed. If none exists, the stack is left unchanged and no message is shown.
        if (!applyStrongVariant(brewed)) {
            return;
        }
        // The true flag shows the message on the action bar rather than in chat.
        player.displayClientMessage(Component.translatable("message.dnd_stats_core.brew_upgrade"), true);
    }

    /** One boost die rolled on a passed Wisdom check, or 0. */
    public static int wisdomBoost(LivingEntity source) {
        if (!(source instanceof Player player) || !ValdeLorConfig.POTION_BOOST.get()) {
            return 0;
        }
        if (!ValdeLor.performCheck(player, StatType.WISDOM, ValdeLorConfig.POTION_BOOST_DC.get()).passed()) {
            return 0;
        }
        // Rolls a single die whose size comes from config, drawing from the player's own dice
        // source.
        return CheckEngine.rollDice(1, ValdeLorConfig.POTION_BOOST_DIE.get(), ValdeLor.liveDice(player));
    }

    static boolean upgradeOneLevel(ItemStack stack) {
        PotionContents contents = stack.get(DataComponents.POTION_CONTENTS);
        if (contents == null || !contents.hasEffects()) {
            return false;
        }
        // Example: a water bottle has no effects and fails early, while a keyed swiftness potion
        // yields true.
        return contents.potion()
                .flatMap(Holder::unwrapKey)
                .map(key -> strongPath(key.location().getPath()) != null)
                .orElse(false);
    }

    static boolean applyStrongVariant(ItemStack stack) {
        PotionContents contents = stack.get(DataComponents.POTION_CONTENTS);
        if (contents == null) {
            return false;
        }
        Optional<ResourceLocation> strongId = contents.potion()
                .flatMap(Holder::unwrapKey)
                .map(key -> {
                    String path = strongPath(key.location().getPath());
                    return path == null ? null : ResourceLocation.fromNamespaceAndPath(key.location().getNamespace(), path);
                });
        // Empty when the potion has no registry key or its path is already strong or long.
        if (strongId.isEmpty() || strongId.get() == null) {
            return false;
        }
        // Looks up the namespaced strong id, e.g. minecraft:strong_swiftness, in the built-in
        // registry; a missing entry leaves the stack untouched.
        Optional<Holder.Reference<Potion>> strong = BuiltInRegistries.POTION
                .getHolder(ResourceKey.create(Registries.POTION, strongId.get()));
        if (strong.isEmpty()) {
            return false;
        }
        // Only the potion holder changes; the custom color and custom effects are carried over
        // from the old contents.
        stack.set(DataComponents.POTION_CONTENTS, new PotionContents(Optional.of(strong.get()),
                contents.customColor(), contents.customEffects()));
        return true;
    }
}
