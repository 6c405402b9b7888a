// Stand-in for NeoForge's IPayloadContext (the host): who a payload came from, and the main thread.
package net.neoforged.neoforge.network.handling;

import java.util.concurrent.CompletableFuture;

import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {
    /** The receiving side's player: the server player for server-bound payloads, the local player otherwise. */
    Player player();

    /** Runs the work on the main thread (the host runs everything on it, so now). */
    default CompletableFuture<Void> enqueueWork(Runnable work) {
        work.run();
        return CompletableFuture.completedFuture(null);
    }
}
