/*
 * Keeps a server player's stat-driven attributes and dice binding in step with their session, and
 * pushes unallocated players toward the allocation screen. On login it binds dice to the UUID,
 * reapplies attributes, syncs stats, then opens the screen if points are unspent; logout unbinds.
 * Respawn and clone only reapply attributes. Each tick, unallocated players get periodic
 * action-bar nags and screen reopens.
 */
package com.valdelor.core.event;

import com.valdelor.core.attachment.ModAttachments;
import com.valdelor.core.attachment.PlayerStats;
import com.valdelor.core.check.ServerRolls;
import com.valdelor.core.network.OpenAllocationPayload;
import com.valdelor.core.network.SyncStatsPayload;
import com.valdelor.core.stats.PlayerStatAttributes;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Keeps each player's {@link PlayerStats} in sync and gently nags unallocated
 * players until they spend their points.
 */
@EventBusSubscriber(modid = "dnd_stats_core")
public final class PlayerEvents {

    private static final int NAG_INTERVAL = 300; // action-bar reminder every 15s
    private static final int REOPEN_INTERVAL = 1200; // reopen the screen every 60s

    private PlayerEvents() {
    }

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        // Only server-side players are handled, since binding, attributes and packets all need a
        // ServerPlayer.
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        PlayerStats stats = player.getData(ModAttachments.PLAYER_STATS);
        // Bind this player's dice to their UUID.
        ServerRolls.bind(player.getUUID());
        // Attributes are applied before the sync packet, so the client receives stats after the
        // server has acted on them.
        PlayerStatAttributes.apply(player);
        // Sync first so the screen opens holding current data.
        PacketDistributor.sendToPlayer(player, new SyncStatsPayload(stats));
        if (!stats.allocated()) {
            PacketDistributor.sendToPlayer(player, new OpenAllocationPayload());
        }
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            ServerRolls.unbind(player.getUUID());
        }
    }

    @SubscribeEvent
    public static void onRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            PlayerStatAttributes.apply(player);
        }
    }

    @SubscribeEvent
    public static void onClone(PlayerEvent.Clone event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // Clone reapplies attributes to the entity carried by the event, alongside the respawn
            // hook.
            PlayerStatAttributes.apply(player);
        }
    }

    @SubscribeEvent
    public static void onTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        PlayerStats stats = player.getData(ModAttachments.PLAYER_STATS);
        // Once stats are allocated, the tick handler stops here, so nagging ends with no further
        // state.
        if (stats.allocated()) {
            return;
        }
        int ticks = player.tickCount;
        // The ticks > 0 guard skips tick 0. At tickCount 1200 both checks fire, since 1200 is a
        // multiple of 300, so every fourth nag coincides with a reopen.
        if (ticks > 0 && ticks % NAG_INTERVAL == 0) {
            player.displayClientMessage(
                    Component.translatable("message.dnd_stats_core.allocate_nag"), true);
        }
        if (ticks > 0 && ticks % REOPEN_INTERVAL == 0) {
            PacketDistributor.sendToPlayer(player, new OpenAllocationPayload());
        }
    }
}
