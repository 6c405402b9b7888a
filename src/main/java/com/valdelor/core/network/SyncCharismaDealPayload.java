/*
 * Carries one merchant-style offer from server to client as a flat record. The of method turns a
 * nullable MerchantOffer into a payload, STREAM_CODEC writes and reads the fields in a fixed
 * order, and handle passes the decoded payload to the client handler on the game thread. The
 * present flag lets the client tell "no deal" (NONE) apart from a real deal, even one whose stacks
 * happen to be empty.
 */
package com.valdelor.core.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.trading.MerchantOffer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Sends the player's current Charisma deal offer (costs, result and use counters) to the client.
 * {@link #NONE} stands for "no offer".
 */
public record SyncCharismaDealPayload(boolean present, ItemStack costA, ItemStack costB,
                                      ItemStack result, int uses, int maxUses)
        implements CustomPacketPayload {

    /** No deal offer. */
    public static final SyncCharismaDealPayload NONE =
            new SyncCharismaDealPayload(false, ItemStack.EMPTY, ItemStack.EMPTY, ItemStack.EMPTY, 0, 1);

    /**
     * Channel id under the dnd_stats_core namespace; sending and receiving sides must register
     * this same id for the payload to be routed.
     */
    public static final Type<SyncCharismaDealPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("dnd_stats_core", "sync_charisma_deal"));

    /**
     * The decoder below must read in exactly the order written here: a boolean, three optional
     * stacks, then two var-ints. A mismatch shifts every later field onto the wrong bytes.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, SyncCharismaDealPayload> STREAM_CODEC =
            StreamCodec.of(
                    (buf, payload) -> {
                        buf.writeBoolean(payload.present);
                        // The optional stack codec is used because costB and the stacks in NONE
                        // may be empty, which the non-optional stack codec rejects.
                        ItemStack.OPTIONAL_STREAM_CODEC.encode(buf, payload.costA);
                        ItemStack.OPTIONAL_STREAM_CODEC.encode(buf, payload.costB);
                        ItemStack.OPTIONAL_STREAM_CODEC.encode(buf, payload.result);
                        buf.writeVarInt(payload.uses);
                        buf.writeVarInt(payload.maxUses);
                    },
                    buf -> new SyncCharismaDealPayload(
                            buf.readBoolean(),
                            ItemStack.OPTIONAL_STREAM_CODEC.decode(buf),
                            ItemStack.OPTIONAL_STREAM_CODEC.decode(buf),
                            ItemStack.OPTIONAL_STREAM_CODEC.decode(buf),
                            buf.readVarInt(),
                            buf.readVarInt()));

    /** Builds the wire payload from a possibly absent deal offer; {@code null} gives {@link #NONE}. */
    public static SyncCharismaDealPayload of(MerchantOffer deal) {
        if (deal == null) return NONE;
        // Copying detaches these stacks from the live offer, so later edits to that offer cannot
        // change the payload before it is encoded.
        return new SyncCharismaDealPayload(true, deal.getCostA(), deal.getCostB().copy(),
                deal.getResult().copy(), deal.getUses(), deal.getMaxUses());
    }

    /**
     * True only for a real offer whose counter has reached its cap: uses 3 with maxUses 3 gives
     * true. NONE always gives false because present is false, whatever its maxUses of 1.
     */
    public boolean soldOut() {
        return present && uses >= maxUses;
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    /**
     * enqueueWork moves the client-side update off the network thread onto the game thread.
     */
    public static void handle(SyncCharismaDealPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> ClientPayloadHandlers.charismaDeal(payload));
    }
}
