/*
 * Receives the client's chosen ability scores and, on the server main thread, applies them at most
 * once. A player who has already allocated gets a message and no change, and invalid choices are
 * rejected with the validator's message. Valid choices replace the stored stats, rebuild the
 * stat-based attributes and are synced back with SyncStatsPayload.
 */
package com.valdelor.core.network;

import com.valdelor.core.api.StatType;
import com.valdelor.core.attachment.ModAttachments;
import com.valdelor.core.attachment.PlayerStats;
import com.valdelor.core.check.PointBuy;
import com.valdelor.core.stats.PlayerStatAttributes;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** Client → server: the player's final ability scores, as naturals plus their +2/+1 bonuses. */
public record SubmitAllocationPayload(int[] naturals, StatType plusTwo, StatType plusOne) implements CustomPacketPayload {

    public static final Type<SubmitAllocationPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("dnd_stats_core", "submit_allocation"));

    public static final StreamCodec<FriendlyByteBuf, SubmitAllocationPayload> STREAM_CODEC =
            StreamCodec.of((buf, payload) -> {
                // No length prefix is written; the reader reads exactly StatType.values().length
                // values, so naturals must have that length or the strings that follow are
                // misread.
                for (int value : payload.naturals) {
                    buf.writeVarInt(value);
                }
                // The bonus stats travel by serialized name and are turned back into constants by
                // StatType.byName.
                buf.writeUtf(payload.plusTwo.getSerializedName());
                buf.writeUtf(payload.plusOne.getSerializedName());
            }, buf -> {
                int[] naturals = new int[StatType.values().length];
                for (int i = 0; i < naturals.length; i++) {
                    naturals[i] = buf.readVarInt();
                }
                return new SubmitAllocationPayload(naturals, StatType.byName(buf.readUtf()), StatType.byName(buf.readUtf()));
            });

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(SubmitAllocationPayload payload, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            // Nothing happens unless the sender is a server-side player.
            if (!(ctx.player() instanceof ServerPlayer player)) return;
            PlayerStats current = player.getData(ModAttachments.PLAYER_STATS);
            // Allocation is one-shot: once the stored stats are marked allocated, a second
            // submission only gets a message.
            if (current.allocated()) {
                player.displayClientMessage(Component.translatable("message.dnd_stats_core.already_allocated"), false);
                return;
            }
            PointBuy.Validation validation = PointBuy.validate(payload.naturals, payload.plusTwo, payload.plusOne);
            if (!validation.valid()) {
                player.displayClientMessage(Component.literal(validation.message()), false);
                return;
            }
            // The stats are stored before the attributes are re-derived and before the sync, so
            // both work from the new scores.
            player.setData(ModAttachments.PLAYER_STATS,
                    PointBuy.apply(payload.naturals, payload.plusTwo, payload.plusOne));
            // Re-derive the stat-based attributes from the new scores.
            PlayerStatAttributes.apply(player);
            // The sync reads the attachment back instead of reusing the computed value, so the
            // client gets what is actually stored.
            PacketDistributor.sendToPlayer(player, new SyncStatsPayload(player.getData(ModAttachments.PLAYER_STATS)));
            player.displayClientMessage(Component.translatable("message.dnd_stats_core.allocation_complete"), false);
        });
    }
}
