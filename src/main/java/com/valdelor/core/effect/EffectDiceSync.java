/*
 * On each datapack sync, sends the whole effect dice catalog to the players being synced, so
 * clients hold the entries the server loaded.
 */
package com.valdelor.core.effect;

import com.valdelor.core.network.SyncEffectDicePayload;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.OnDatapackSyncEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@EventBusSubscriber(modid = "dnd_stats_core")
public final class EffectDiceSync {

    private EffectDiceSync() {
    }

    @SubscribeEvent
    public static void onDatapackSync(OnDatapackSyncEvent event) {
        SyncEffectDicePayload payload = new SyncEffectDicePayload(EffectDiceCatalog.all());
        // One payload is built and shared by all relevant players.
        event.getRelevantPlayers().forEach(player -> PacketDistributor.sendToPlayer(player, payload));
    }
}
