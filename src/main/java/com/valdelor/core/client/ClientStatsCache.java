/*
 * Holds one static PlayerStats value, UNALLOCATED until set runs; get returns whatever reference
 * was last passed to set.
 */
package com.valdelor.core.client;

import com.valdelor.core.attachment.PlayerStats;

/** Client-side cache of the local player's stats. */
public final class ClientStatsCache {
    private static PlayerStats stats = PlayerStats.UNALLOCATED;

    private ClientStatsCache() {}

    public static PlayerStats get() {
        return stats;
    }

    public static void set(PlayerStats value) {
        stats = value;
    }
}
