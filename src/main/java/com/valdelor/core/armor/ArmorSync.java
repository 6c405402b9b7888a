package com.valdelor.core.armor;

import com.valdelor.core.network.SyncArmorPayload;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Server-side pusher: recomputes the player's armor summary and syncs it to their client for the
 * sheet. Called on equipment change.
 */
public final class ArmorSync {

    private ArmorSync() {}

    public static void send(ServerPlayer player) {
        if (player.connection == null) {
            return; // not connected yet
        }
        PacketDistributor.sendToPlayer(player, new SyncArmorPayload(ArmorSummary.of(player)));
    }
}
