/*
 * Defines three keyboard bindings in one controls category (character sheet on K, inspect HUD on
 * I, roll log on J) and registers them with NeoForge.
 */
package com.valdelor.core.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;

public final class ModKeyMappings {
    /**
     * Translation key for the controls category shared by all three bindings.
     */
    public static final String CATEGORY = "key.categories.dnd_stats_core";

    public static final KeyMapping CHARACTER_SHEET = new KeyMapping(
            "key.dnd_stats_core.character_sheet",
            InputConstants.Type.KEYSYM,
            InputConstants.KEY_K,
            CATEGORY
    );

    public static final KeyMapping INSPECT_HUD = new KeyMapping(
            "key.dnd_stats_core.inspect_hud",
            InputConstants.Type.KEYSYM,
            InputConstants.KEY_I,
            CATEGORY
    );

    public static final KeyMapping ROLL_LOG = new KeyMapping(
            "key.dnd_stats_core.roll_log",
            InputConstants.Type.KEYSYM,
            InputConstants.KEY_J,
            CATEGORY
    );

    private ModKeyMappings() {
    }

    /**
     * Each binding must be registered here before the game lists it in its controls.
     */
    public static void register(RegisterKeyMappingsEvent event) {
        event.register(CHARACTER_SHEET);
        event.register(INSPECT_HUD);
        event.register(ROLL_LOG);
    }
}
