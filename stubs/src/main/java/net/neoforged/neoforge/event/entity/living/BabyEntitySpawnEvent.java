// Stand-in for NeoForge's BabyEntitySpawnEvent (the host): the event as data, written from this mod's calls.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public class BabyEntitySpawnEvent extends Event implements ICancellableEvent {
    private final Mob parentA;
    private final Mob parentB;
    private final Player causedByPlayer;
    private AgeableMob child;

    public BabyEntitySpawnEvent(Mob parentA, Mob parentB, Player causedByPlayer, AgeableMob child) {
        this.parentA = parentA;
        this.parentB = parentB;
        this.causedByPlayer = causedByPlayer;
        this.child = child;
    }

    public Mob getParentA() {
        return parentA;
    }

    public Mob getParentB() {
        return parentB;
    }

    public Player getCausedByPlayer() {
        return causedByPlayer;
    }

    /**
     * There is no setter for the child here, whereas NeoForge's setChild lets listeners replace
     * it.
     */
    public AgeableMob getChild() {
        return child;
    }

}
