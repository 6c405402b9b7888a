/*
 * Defines the client-side HUD and tooltip toggles on one builder. The static block opens the hud
 * section and defines five boolean toggles, each defaulting to true. SPEC is then built from them,
 * and two helpers flip a toggle at runtime and persist it.
 */
package com.valdelor.core.config;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Client-only preferences for the HUD and tooltips.
 */
public final class ValdeLorClientConfig {

    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    public static final ModConfigSpec.BooleanValue SHOW_ROLL_LOG;

    public static final ModConfigSpec.BooleanValue SHOW_MOB_INSPECT;

    public static final ModConfigSpec.BooleanValue SHOW_COMBAT_POPUPS;

    public static final ModConfigSpec.BooleanValue SHOW_MOB_HEALTH_BARS;

    public static final ModConfigSpec.BooleanValue SHOW_ATTACK_TOOLTIPS;

    static {
        // All five toggles sit under the hud section, so their file keys read hud.showRollLog and
        // so on, and the pop closes that section before the spec is built.
        BUILDER.push("hud");
        SHOW_ROLL_LOG = BUILDER
                .comment("Show recent attack and damage rolls in the corner of the screen.")
                .define("showRollLog", true);
        SHOW_MOB_INSPECT = BUILDER
                .comment("Show the ability scores of the mob you are looking at on the right of the screen.")
                .define("showMobInspect", true);
        SHOW_COMBAT_POPUPS = BUILDER
                .comment("Floating hit / miss / block / potion numbers above the target.")
                .define("showCombatPopups", true);
        SHOW_MOB_HEALTH_BARS = BUILDER
                .comment("Thin health bars and portraits above hurt or looked-at mobs.")
                .define("showMobHealthBars", true);
        SHOW_ATTACK_TOOLTIPS = BUILDER
                .comment("Replace vanilla attack-damage lines with the weapon die and potion riders.")
                .define("showAttackTooltips", true);
        BUILDER.pop();
    }

    /**
     * Must stay below the static block, because static initializers run in textual order and
     * build() has to see every define; moved above the block, it would build before any value
     * existed.
     */
    public static final ModConfigSpec SPEC = BUILDER.build();

    /** Flips the mob inspect panel and saves the choice. */
    public static void toggleMobInspect() {
        // Reads the current value, stores its negation and saves at once so the choice survives a
        // restart; toggleRollLog below follows the same read, negate, save pattern.
        SHOW_MOB_INSPECT.set(!SHOW_MOB_INSPECT.get());
        SHOW_MOB_INSPECT.save();
    }

    public static void toggleRollLog() {
        SHOW_ROLL_LOG.set(!SHOW_ROLL_LOG.get());
        SHOW_ROLL_LOG.save();
    }

    private ValdeLorClientConfig() {
    }
}
