package com.valdelor.core.enchant;

import com.valdelor.core.network.SyncEnchantEffectsPayload;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.OnDatapackSyncEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Sends the full enchant effect catalog to the relevant players whenever
 * datapacks are synced to clients.
 */
@EventBusSubscriber(modid = "dnd_stats_core")
public final class EnchantSync {

    private EnchantSync() {
    }

    @SubscribeEvent
    public static void onDatapackSync(OnDatapackSyncEvent event) {
        var payload = new SyncEnchantEffectsPayload(EnchantCatalog.all());
        event.getRelevantPlayers().forEach(player ->
                PacketDistributor.sendToPlayer(player, payload));
    }
}
