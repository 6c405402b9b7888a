// Stand-in for Minecraft's PlayerList (the host): logs players in and out (saving their attachments in
// memory through the attachment codecs) and respawns them.
package net.minecraft.server.players;

import com.google.gson.JsonObject;
import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.OnDatapackSyncEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Map<UUID, JsonObject> saved = new HashMap<>();
    private final Map<UUID, Integer> ops = new HashMap<>();

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    public List<ServerPlayer> getPlayers() {
        return players;
    }

    public ServerPlayer getPlayerByName(String name) {
        for (ServerPlayer player : players) {
            if (player.getGameProfile().getName().equalsIgnoreCase(name)) {
                return player;
            }
        }
        return null;
    }

    public void op(UUID player, int level) {
        ops.put(player, level);
    }

    /**
     * Logs a player in at the world spawn: reads back their saved data, lets {@code connect} attach the
     * player's client, then the login events.
     */
    public ServerPlayer placeNewPlayer(GameProfile profile, Consumer<ServerPlayer> connect) {
        ServerLevel level = server.overworld();
        ServerPlayer player = new ServerPlayer(server, level, profile);
        player.setPermissionLevel(ops.getOrDefault(profile.getId(), 0));
        JsonObject data = saved.get(profile.getId());
        if (data != null) {
            player.loadAttachments(data);
        }
        player.moveTo(0.5, 64, 0.5, 0, 0);
        players.add(player);
        level.addFreshEntity(player);
        connect.accept(player);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        NeoForge.EVENT_BUS.post(new OnDatapackSyncEvent(this, player));
        return player;
    }

    /** Logs a player out: the logout event, then their attachments are saved. */
    public void remove(ServerPlayer player) {
        player.closeContainer();
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        saved.put(player.getUUID(), player.saveAttachments());
        player.serverLevel().removeEntity(player);
        players.remove(player);
    }

    /** After death: a new player object keeps what copies on death, then the clone and respawn events. */
    public ServerPlayer respawn(ServerPlayer old, boolean keepEverything) {
        ServerPlayer fresh = new ServerPlayer(server, old.serverLevel(), old.getGameProfile());
        fresh.setId(old.getId());
        fresh.connection = old.connection;
        fresh.setPermissionLevel(old.getPermissionLevel());
        old.copyAttachmentsTo(fresh, !keepEverything);
        NeoForge.EVENT_BUS.post(new PlayerEvent.Clone(fresh, old, !keepEverything));
        old.serverLevel().removeEntity(old);
        players.set(players.indexOf(old), fresh);
        fresh.moveTo(0.5, 64, 0.5, 0, 0);
        old.serverLevel().addFreshEntity(fresh);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(fresh, false));
        return fresh;
    }

    /** The datapack sync event for every player (after a reload). */
    public void syncDatapacks() {
        NeoForge.EVENT_BUS.post(new OnDatapackSyncEvent(this, null));
    }
}
