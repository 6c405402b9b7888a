/*
 * Ships the server's enchant-effect table as one map. STREAM_CODEC writes each string key and then
 * fourteen EnchantEffect fields, then rebuilds the records in the same order on read. handle
 * passes the decoded map to the client handler on the game thread. Nothing on the wire labels a
 * field, so both lambdas must agree field by field.
 */
package com.valdelor.core.network;

import com.valdelor.core.enchant.EnchantEffect;

import java.util.Map;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Sends the server's enchant-effect table, keyed by string id, to the client.
 */
public record SyncEnchantEffectsPayload(Map<String, EnchantEffect> effects) implements CustomPacketPayload {

    /**
     * Channel id; both sides must register this same id.
     */
    public static final Type<SyncEnchantEffectsPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("dnd_stats_core", "sync_enchant_effects"));

    /**
     * Adding a field to EnchantEffect means adding it at the same position in both the writer and
     * the reader. Otherwise every later field is read from the wrong bytes.
     */
    public static final StreamCodec<FriendlyByteBuf, SyncEnchantEffectsPayload> STREAM_CODEC =
            StreamCodec.of((buf, payload) -> buf.writeMap(payload.effects(),
                            (out, key) -> out.writeUtf(key),
                            (out, entry) -> {
                                out.writeUtf(entry.kind());
                                out.writeUtf(entry.label());
                                out.writeVarInt(entry.dice());
                                out.writeVarInt(entry.die());
                                out.writeVarInt(entry.bonusPerLevel());
                                // Colour is written as a fixed four-byte int rather than a
                                // var-int, so large or negative values keep a constant size.
                                out.writeInt(entry.color());
                                out.writeUtf(entry.targetTag());
                                out.writeUtf(entry.context());
                                out.writeVarInt(entry.acPerLevels());
                                out.writeVarInt(entry.acCap());
                                out.writeVarInt(entry.epfPerLevel());
                                // Floats go as raw four-byte values, so fractional base and
                                // per-level amounts round-trip exactly.
                                out.writeFloat(entry.vanillaBase());
                                out.writeFloat(entry.vanillaPerLevel());
                                out.writeUtf(entry.icon());
                            }),
                    buf -> new SyncEnchantEffectsPayload(buf.readMap(
                            key -> key.readUtf(),
                            in -> new EnchantEffect(in.readUtf(), in.readUtf(), in.readVarInt(),
                                    in.readVarInt(), in.readVarInt(), in.readInt(), in.readUtf(),
                                    in.readUtf(), in.readVarInt(), in.readVarInt(), in.readVarInt(),
                                    in.readFloat(), in.readFloat(), in.readUtf()))));

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(SyncEnchantEffectsPayload payload, IPayloadContext context) {
        // The table is handed to the client handler on the game thread.
        context.enqueueWork(() -> ClientPayloadHandlers.enchantEffects(payload.effects()));
    }
}
