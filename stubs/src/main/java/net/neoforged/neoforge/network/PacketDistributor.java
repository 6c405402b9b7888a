// Stand-in for NeoForge's PacketDistributor (the host): sends payloads through their stream codecs to the
// players' connections, or from the local client to the server.
package net.neoforged.neoforge.network;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

public final class PacketDistributor {
    /** The server player of the client in this process (for {@link #sendToServer}). */
    public static Supplier<ServerPlayer> localServerPlayer = () -> null;

    private PacketDistributor() {
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... more) {
        send(List.of(player), payload, more);
    }

    /** To every player in the entity's level but the entity itself. */
    public static void sendToPlayersTrackingEntity(Entity entity, CustomPacketPayload payload, CustomPacketPayload... more) {
        send(trackers(entity, false), payload, more);
    }

    public static void sendToPlayersTrackingEntityAndSelf(Entity entity, CustomPacketPayload payload, CustomPacketPayload... more) {
        send(trackers(entity, true), payload, more);
    }

    /**
     * Runs each payload's handler at once for localServerPlayer in this process, with no client
     * connection as NeoForge uses.
     */
    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... more) {
        ServerPlayer player = localServerPlayer.get();
        if (player == null) {
            throw new IllegalStateException("No server connection");
        }
        for (CustomPacketPayload p : all(payload, more)) {
            NetworkRegistry.handle(NetworkRegistry.travel(p, false), player);
        }
    }

    /**
     * Lists every player in the level, not only those tracking the entity as in NeoForge; a level
     * that is not a ServerLevel gives none.
     */
    private static List<ServerPlayer> trackers(Entity entity, boolean self) {
        List<ServerPlayer> players = new ArrayList<>();
        if (entity.level() instanceof ServerLevel level) {
            for (ServerPlayer player : level.players()) {
                if (self || player != entity) {
                    players.add(player);
                }
            }
        }
        return players;
    }

    private static List<CustomPacketPayload> all(CustomPacketPayload payload, CustomPacketPayload[] more) {
        List<CustomPacketPayload> all = new ArrayList<>(List.of(payload));
        all.addAll(List.of(more));
        return all;
    }

    private static void send(List<ServerPlayer> players, CustomPacketPayload payload, CustomPacketPayload[] more) {
        for (CustomPacketPayload p : all(payload, more)) {
            for (ServerPlayer player : players) {
                player.connection.sendPayload(NetworkRegistry.travel(p, true));
            }
        }
    }
}
