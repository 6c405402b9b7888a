/*
 * Tells the client to open the ability-score allocation. It carries no data, so the packet type
 * itself is the whole message.
 */
package com.valdelor.core.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** Server → client: open the ability-score allocation on the client. */
public record OpenAllocationPayload() implements CustomPacketPayload {

    public static final Type<OpenAllocationPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("dnd_stats_core", "open_allocation"));

    /**
     * unit writes no bytes and always decodes to this one shared instance.
     */
    public static final StreamCodec<FriendlyByteBuf, OpenAllocationPayload> STREAM_CODEC =
            StreamCodec.unit(new OpenAllocationPayload());

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(OpenAllocationPayload payload, IPayloadContext ctx) {
        // The handler ignores the payload and only runs the client action on the main thread.
        ctx.enqueueWork(ClientPayloadHandlers::openAllocation);
    }
}
