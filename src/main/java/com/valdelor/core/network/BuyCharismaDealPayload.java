/*
 * Sends a client's request to buy the charisma deal to the server as an empty packet. On arrival,
 * the server passes the sending player to CharismaStock.tryBuy on the main thread.
 */
package com.valdelor.core.network;

import com.valdelor.core.stats.CharismaStock;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Client → server: the player wants to buy the currently offered charisma deal.
 * Carries nothing; the server decides what is bought.
 */
public record BuyCharismaDealPayload() implements CustomPacketPayload {

    public static final Type<BuyCharismaDealPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("dnd_stats_core", "buy_charisma_deal"));

    /**
     * StreamCodec.unit writes no bytes and decodes to this one instance, which is all a field-less
     * record needs.
     */
    public static final StreamCodec<FriendlyByteBuf, BuyCharismaDealPayload> STREAM_CODEC =
            StreamCodec.unit(new BuyCharismaDealPayload());

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(BuyCharismaDealPayload payload, IPayloadContext context) {
        // The work is queued so that tryBuy runs on the main thread rather than the network
        // thread. The instanceof check skips any context whose player is not a ServerPlayer.
        context.enqueueWork(() -> {
            if (context.player() instanceof ServerPlayer player) {
                CharismaStock.tryBuy(player);
            }
        });
    }
}
