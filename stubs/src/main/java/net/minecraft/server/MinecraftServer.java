// Stand-in for Minecraft's MinecraftServer (the host): one overworld, the players, the command dispatcher
// and the queue of work run between ticks.
package net.minecraft.server;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.RegistryAccess;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;

public class MinecraftServer {
    private final ServerLevel overworld;
    private final PlayerList playerList = new PlayerList(this);
    private final Commands commands = new Commands();
    private final Deque<Runnable> tasks = new ArrayDeque<>();
    private int tickCount;
    /** What the server console printed (command output of non-player sources). */
    public final List<String> console = new ArrayList<>();

    public MinecraftServer(long seed) {
        overworld = new ServerLevel(this, seed);
    }

    public ServerLevel overworld() {
        return overworld;
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public Commands getCommands() {
        return commands;
    }

    public int getTickCount() {
        return tickCount;
    }

    public RegistryAccess registryAccess() {
        return RegistryAccess.INSTANCE;
    }

    /** The console's command source: no player, full permissions. */
    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, null, 4, message -> console.add(message.getString()));
    }

    public void tell(TickTask task) {
        tasks.add(task);
    }

    public void execute(Runnable work) {
        tasks.add(work);
    }

    /** Runs the queued work, then one tick of the world. */
    public void tickServer() {
        for (int queued = tasks.size(); queued > 0 && !tasks.isEmpty(); queued--) {
            tasks.poll().run();
        }
        tickCount++;
        overworld.tick();
    }
}
