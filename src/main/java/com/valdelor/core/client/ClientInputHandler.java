/*
 * Runs after each client tick and drains the queued clicks of three key mappings. The sheet key
 * opens a new CharacterSheetScreen only when a player exists and no screen is open; the other two
 * keys flip client config toggles. Draining each queue fully keeps leftover clicks from firing on
 * later ticks.
 */
package com.valdelor.core.client;

import com.valdelor.core.config.ValdeLorClientConfig;

import net.minecraft.client.Minecraft;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;

/** Checks the character-sheet, inspect-HUD and roll-log keys once per client tick. Several
 *  presses within one tick count as a single press. */
@EventBusSubscriber(modid = "dnd_stats_core", value = Dist.CLIENT)
public final class ClientInputHandler {

    private ClientInputHandler() {
    }

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft minecraft = Minecraft.getInstance();

        boolean open = false;
        while (ModKeyMappings.CHARACTER_SHEET.consumeClick()) {
            open = true;
        }
        // While any screen, including the sheet itself, is open this does nothing; the sheet
        // closes through its own keyPressed.
        if (open && minecraft.player != null && minecraft.screen == null) {
            minecraft.setScreen(new CharacterSheetScreen());
        }

        boolean toggleInspect = false;
        while (ModKeyMappings.INSPECT_HUD.consumeClick()) {
            toggleInspect = true;
        }
        if (toggleInspect) {
            ValdeLorClientConfig.toggleMobInspect();
        }

        boolean toggleRollLog = false;
        while (ModKeyMappings.ROLL_LOG.consumeClick()) {
            toggleRollLog = true;
        }
        if (toggleRollLog) {
            ValdeLorClientConfig.toggleRollLog();
        }
    }
}
