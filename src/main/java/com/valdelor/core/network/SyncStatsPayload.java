/*
 * Sends a player's full PlayerStats to the client. composite delegates all encoding to
 * PlayerStats.STREAM_CODEC, writing through the stats accessor and reading through the record
 * constructor. handle runs the client update on the game thread.
 */
package com.valdelor.core.network;

import com.valdelor.core.attachment.PlayerStats;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record SyncStatsPayload(PlayerStats stats) implements CustomPacketPayload {

    public static final Type<SyncStatsPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("dnd_stats_core", "sync_stats"));

    /**
     * With a single component, the wire format is exactly PlayerStats' own encoding, with nothing
     * added around it.
     */
    public static final StreamCodec<FriendlyByteBuf, SyncStatsPayload> STREAM_CODEC =
            StreamCodec.composite(PlayerStats.STREAM_CODEC, SyncStatsPayload::stats, SyncStatsPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(SyncStatsPayload payload, IPayloadContext context) {
        // enqueueWork keeps the stats update off the network thread.
        context.enqueueWork(() -> ClientPayloadHandlers.syncStats(payload.stats()));
    }
}
