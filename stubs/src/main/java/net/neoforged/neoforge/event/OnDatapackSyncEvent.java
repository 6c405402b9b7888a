// Stand-in for NeoForge's OnDatapackSyncEvent (the host): the event as data, written from this mod's calls.
package net.neoforged.neoforge.event;

import java.util.stream.Stream;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.neoforged.bus.api.Event;

/** Data is being sent to one player (on login) or to all of them (after a reload, player null). */
public class OnDatapackSyncEvent extends Event {
    private final PlayerList playerList;
    private final ServerPlayer player;

    public OnDatapackSyncEvent(PlayerList playerList, ServerPlayer player) {
        this.playerList = playerList;
        this.player = player;
    }

    public ServerPlayer getPlayer() {
        return player;
    }

    public Stream<ServerPlayer> getRelevantPlayers() {
        return player != null ? Stream.of(player) : playerList.getPlayers().stream();
    }
}
