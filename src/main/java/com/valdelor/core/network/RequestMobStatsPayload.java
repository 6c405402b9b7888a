package com.valdelor.core.network;

import com.valdelor.core.api.ValdeLor;
import com.valdelor.core.combat.MobStats;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Client → server: "tell me the ability scores of this entity". The server replies with a
 * {@link MobStatsPayload} only if the entity is a living entity other than the player and is near.
 */
public record RequestMobStatsPayload(int entityId) implements CustomPacketPayload {

    public static final Type<RequestMobStatsPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("dnd_stats_core", "request_mob_stats"));

    /** Furthest distance at which the server answers a request. */
    private static final double MAX_RANGE = 48.0;

    public static final StreamCodec<FriendlyByteBuf, RequestMobStatsPayload> STREAM_CODEC =
            StreamCodec.of((buf, payload) -> buf.writeVarInt(payload.entityId()),
                    buf -> new RequestMobStatsPayload(buf.readVarInt()));

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(RequestMobStatsPayload payload, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            if (!(ctx.player() instanceof ServerPlayer player)) return;
            Entity entity = player.level().getEntity(payload.entityId());
            if (!(entity instanceof LivingEntity target) || target == player) return;
            if (target.distanceTo(player) > MAX_RANGE) return;

            PacketDistributor.sendToPlayer(player,
                    new MobStatsPayload(target.getId(), ValdeLor.scoresOf(target), MobStats.templateOf(target), ValdeLor.armorClass(target)));
        });
    }
}
