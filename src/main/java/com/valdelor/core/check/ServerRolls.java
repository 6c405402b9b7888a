package com.valdelor.core.check;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.util.RandomSource;

/**
 * Server-side d20 source: one {@link RollPool} per player, kept in a static map keyed by player
 * UUID. Each pool is seeded from the player's UUID and the world seed.
 */
public final class ServerRolls {
    private static final Map<UUID, RollPool> POOLS = new HashMap<>();
    private static long worldSeed;

    private ServerRolls() {}

    public static void setWorldSeed(long seed) {
        worldSeed = seed;
    }

    /** Seed for {@code playerUUID} under the current world seed. */
    public static long seedFor(UUID playerUUID) {
        return seedFor(playerUUID, worldSeed);
    }

    /** Pure seed derivation: mixes both UUID halves with {@code worldSeed} and a fixed constant. */
    public static long seedFor(UUID playerUUID, long worldSeed) {
        return playerUUID.getMostSignificantBits()
                ^ Long.rotateLeft(playerUUID.getLeastSignificantBits(), 17)
                ^ worldSeed
                ^ 0xD20_D20D20_D20L;
    }

    /** Creates and pre-fills {@code playerId}'s pool, replacing any existing one. */
    public static void bind(UUID playerId) {
        RandomSource random = RandomSource.create(seedFor(playerId));
        POOLS.put(playerId, new RollPool(random::nextInt));
    }

    public static void unbind(UUID playerId) {
        POOLS.remove(playerId);
    }

    /** Refills {@code playerId}'s pool, binding a new one if none exists. */
    public static void refill(UUID playerId) {
        RollPool pool = POOLS.get(playerId);
        if (pool == null) {
            bind(playerId);
            return;
        }
        pool.fill();
    }

    /**
     * The d20 source for {@code playerId}; binds a pool if none exists. Non-d20 rolls bypass the
     * pool — see {@link RollPool#asD20Dice()}.
     */
    public static CheckEngine.Dice attackDice(UUID playerId) {
        RollPool pool = POOLS.get(playerId);
        if (pool == null) {
            bind(playerId);
            pool = POOLS.get(playerId);
        }
        return pool.asD20Dice();
    }

    public static void clear() {
        POOLS.clear();
    }
}
