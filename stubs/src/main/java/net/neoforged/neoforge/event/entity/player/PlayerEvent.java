// Stand-in for NeoForge's PlayerEvent (the host): the event as data, written from this mod's calls.
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.ICancellableEvent;
import net.neoforged.neoforge.event.entity.living.LivingEvent;

public abstract class PlayerEvent extends LivingEvent {
    protected PlayerEvent(Player player) {
        super(player);
    }

    @Override
    public Player getEntity() {
        return (Player) super.getEntity();
    }

    public static class PlayerLoggedInEvent extends PlayerEvent {
        public PlayerLoggedInEvent(Player player) {
            super(player);
        }
    }

    public static class PlayerLoggedOutEvent extends PlayerEvent {
        public PlayerLoggedOutEvent(Player player) {
            super(player);
        }
    }

    public static class PlayerRespawnEvent extends PlayerEvent {
        private final boolean endConquered;

        public PlayerRespawnEvent(Player player, boolean endConquered) {
            super(player);
            // There is no getter for this here, unlike NeoForge's isEndConquered().
            this.endConquered = endConquered;
        }

    }

    /** The new player object made on respawn; {@code getOriginal()} is the old one. */
    public static class Clone extends PlayerEvent {
        private final Player original;
        private final boolean wasDeath;

        public Clone(Player player, Player original, boolean wasDeath) {
            super(player);
            this.original = original;
            // There is no getter for this here, unlike NeoForge's isWasDeath().
            this.wasDeath = wasDeath;
        }

        public Player getOriginal() {
            return original;
        }

    }

    /** How fast the player breaks a block. */
    public static class BreakSpeed extends PlayerEvent implements ICancellableEvent {
        private final float originalSpeed;
        private final BlockPos pos;
        private float newSpeed;

        public BreakSpeed(Player player, float originalSpeed, BlockPos pos) {
            super(player);
            this.originalSpeed = originalSpeed;
            this.newSpeed = originalSpeed;
            this.pos = pos;
        }

        public float getNewSpeed() {
            return newSpeed;
        }

        public void setNewSpeed(float newSpeed) {
            this.newSpeed = newSpeed;
        }

        /**
         * Returns the position itself, while NeoForge's event gives it as an Optional from
         * getPosition().
         */
        public BlockPos getPos() {
            return pos;
        }
    }
}
