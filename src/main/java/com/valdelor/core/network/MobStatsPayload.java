/*
 * Answers a stats request with one entity's id, two six-ability score sets and its armor class.
 * All of them are encoded as VarInts in a fixed order and handed to the client handler on the main
 * thread.
 */
package com.valdelor.core.network;

import com.valdelor.core.api.AbilityScores;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Server → client: a single entity's ability scores, template scores and armor class, sent in
 * answer to a {@link RequestMobStatsPayload}.
 */
public record MobStatsPayload(int entityId, AbilityScores scores, AbilityScores template, int armorClass)
        implements CustomPacketPayload {

    public static final Type<MobStatsPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("dnd_stats_core", "mob_stats"));

    /**
     * Writes the id, the scores, the template and the armor class, and reads them back in that
     * same order; swapping the two writeScores calls would silently swap scores and template on
     * the client.
     */
    public static final StreamCodec<FriendlyByteBuf, MobStatsPayload> STREAM_CODEC =
            StreamCodec.of((buf, payload) -> {
                buf.writeVarInt(payload.entityId());
                writeScores(buf, payload.scores());
                writeScores(buf, payload.template());
                buf.writeVarInt(payload.armorClass());
            }, buf -> new MobStatsPayload(
                    buf.readVarInt(),
                    readScores(buf),
                    readScores(buf),
                    buf.readVarInt()
            ));

    /**
     * Writes six VarInts in strength, dexterity, constitution, intelligence, wisdom, charisma
     * order; readScores relies on the AbilityScores constructor taking its arguments in that same
     * order.
     */
    private static void writeScores(FriendlyByteBuf buf, AbilityScores scores) {
        buf.writeVarInt(scores.strength());
        buf.writeVarInt(scores.dexterity());
        buf.writeVarInt(scores.constitution());
        buf.writeVarInt(scores.intelligence());
        buf.writeVarInt(scores.wisdom());
        buf.writeVarInt(scores.charisma());
    }

    private static AbilityScores readScores(FriendlyByteBuf buf) {
        return new AbilityScores(buf.readVarInt(), buf.readVarInt(), buf.readVarInt(),
                buf.readVarInt(), buf.readVarInt(), buf.readVarInt());
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    /**
     * Defers the client update to the main thread through enqueueWork.
     */
    public static void handle(MobStatsPayload payload, IPayloadContext ctx) {
        ctx.enqueueWork(() -> ClientPayloadHandlers.mobStats(payload));
    }
}
