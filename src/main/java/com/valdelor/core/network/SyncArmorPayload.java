/*
 * Sends the local player's armor summary to the client. The bytes are left entirely to
 * ArmorSummary's own codec, and the summary is handed to the client handler on the main thread.
 */
package com.valdelor.core.network;

import com.valdelor.core.armor.ArmorSummary;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** Server → client: the local player's armor summary. */
public record SyncArmorPayload(ArmorSummary summary) implements CustomPacketPayload {

    public static final Type<SyncArmorPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("dnd_stats_core", "sync_armor"));

    /**
     * composite with one field: encoding takes summary(), and decoding wraps the decoded summary
     * with the constructor.
     */
    public static final StreamCodec<FriendlyByteBuf, SyncArmorPayload> STREAM_CODEC =
            StreamCodec.composite(ArmorSummary.STREAM_CODEC, SyncArmorPayload::summary, SyncArmorPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    /**
     * Only the summary, not the payload, reaches the handler.
     */
    public static void handle(SyncArmorPayload payload, IPayloadContext ctx) {
        ctx.enqueueWork(() -> ClientPayloadHandlers.syncArmor(payload.summary()));
    }
}
