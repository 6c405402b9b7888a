// Stand-in for Minecraft's ClientLevel (the host): the client's view of the world, which here is the
// integrated server's own world (same entities, same time).
package net.minecraft.client.multiplayer;

import java.util.List;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    private final ServerLevel world;
    private LocalPlayer player;

    public ClientLevel(ServerLevel world) {
        super(true, world.getSeed());
        this.world = world;
    }

    public void setPlayer(LocalPlayer player) {
        this.player = player;
    }

    @Override
    public long getGameTime() {
        return world.getGameTime();
    }

    @Override
    public List<Entity> getAllEntities() {
        return world.getAllEntities();
    }

    @Override
    public List<LocalPlayer> players() {
        return player == null ? List.of() : List.of(player);
    }
}
