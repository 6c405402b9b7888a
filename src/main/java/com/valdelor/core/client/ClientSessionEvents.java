package com.valdelor.core.client;

import com.valdelor.core.armor.ArmorSummary;
import com.valdelor.core.attachment.PlayerStats;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;

@EventBusSubscriber(modid = "dnd_stats_core", value = Dist.CLIENT)
public final class ClientSessionEvents {
    private ClientSessionEvents() {}

    @SubscribeEvent
    public static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
        // Forget this server's session so the next join shows no stale character.
        reset();
    }

    @SubscribeEvent
    public static void onLoggingIn(ClientPlayerNetworkEvent.LoggingIn event) {
        // Also clear on join so nothing carries over from a previous session.
        reset();
    }

    private static void reset() {
        ClientStatsCache.set(PlayerStats.UNALLOCATED);
        ClientArmorCache.set(ArmorSummary.UNKNOWN);
        CombatPopups.clear();
        CombatRollLog.clear();
        ClientMobStats.clear();
        MobInspectHud.clear();
        ClientEffectDice.clear();
        ClientEnchantEffects.clear();
        ClientCharismaDeal.clear();
    }
}
