/*
 * Ships the whole status-effect dice table as one map. STREAM_CODEC writes each string key
 * followed by the nine EffectDice fields, then reads them back into new EffectDice records. handle
 * passes the decoded map to the client handler on the game thread. The write and read lambdas must
 * list the fields in identical order and types, since nothing on the wire names them.
 */
package com.valdelor.core.network;

import com.valdelor.core.effect.EffectDice;

import java.util.Map;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Sends the server's status-effect dice table, keyed by string id, to the client.
 */
public record SyncEffectDicePayload(Map<String, EffectDice> dice) implements CustomPacketPayload {

    /**
     * Channel id; both sides must register this same id.
     */
    public static final Type<SyncEffectDicePayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("dnd_stats_core", "sync_effect_dice"));

    public static final StreamCodec<FriendlyByteBuf, SyncEffectDicePayload> STREAM_CODEC =
            StreamCodec.of((buf, payload) -> buf.writeMap(payload.dice(),
                            (out, key) -> out.writeUtf(key),
                            (out, entry) -> {
                                // Counts travel as var-ints so small numbers take one byte each.
                                out.writeVarInt(entry.dice());
                                out.writeVarInt(entry.die());
                                out.writeVarInt(entry.dicePerAmplifier());
                                out.writeVarInt(entry.intervalTicks());
                                // Colour uses a fixed four-byte int, because values with high bits
                                // set would cost five bytes as a var-int.
                                out.writeInt(entry.color());
                                out.writeBoolean(entry.heal());
                                out.writeUtf(entry.label());
                                out.writeUtf(entry.saveStat());
                                out.writeVarInt(entry.saveDc());
                            }),
                    buf -> new SyncEffectDicePayload(buf.readMap(
                            key -> key.readUtf(),
                            in -> new EffectDice(in.readVarInt(), in.readVarInt(), in.readVarInt(),
                                    in.readVarInt(), in.readInt(), in.readBoolean(),
                                    in.readUtf(), in.readUtf(), in.readVarInt()))));

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(SyncEffectDicePayload payload, IPayloadContext context) {
        // The map is handed over on the game thread, not the network thread.
        context.enqueueWork(() -> ClientPayloadHandlers.effectDice(payload.dice()));
    }
}
