package com.valdelor.core.client;

import com.valdelor.core.api.AbilityScores;
import com.valdelor.core.network.RequestMobStatsPayload;

import java.util.HashMap;
import java.util.Map;

import net.neoforged.neoforge.network.PacketDistributor;

/** Client-side cache of mob scores. Missing or stale entries are requested from the
 *  server, with unanswered requests retried after a short delay. */
public final class ClientMobStats {

    /** A cached entry is requested again once it is this many ticks old. */
    private static final long STALE_TICKS = 60;
    /** Unanswered requests are retried at most this often. */
    private static final long RETRY_TICKS = 20;

    /** @param received game tick the scores arrived, to know when to ask again */
    public record Entry(AbilityScores scores, AbilityScores template, int armorClass, long received) {
    }

    private static final Map<Integer, Entry> KNOWN = new HashMap<>();
    private static final Map<Integer, Long> ASKED = new HashMap<>();

    private ClientMobStats() {
    }

    public static void put(int entityId, AbilityScores scores, AbilityScores template,
                           int armorClass, long now) {
        KNOWN.put(entityId, new Entry(scores, template, armorClass, now));
        ASKED.remove(entityId);
    }

    public static Entry get(int entityId) {
        return KNOWN.get(entityId);
    }

    /** Asks the server about an entity when the cache misses or has grown stale. */
    public static void requestIfNeeded(int entityId, long now) {
        Entry entry = KNOWN.get(entityId);
        if (entry != null && now - entry.received() < STALE_TICKS) {
            return;
        }
        Long asked = ASKED.get(entityId);
        if (asked != null && now - asked < RETRY_TICKS) {
            return;
        }
        ASKED.put(entityId, now);
        PacketDistributor.sendToServer(new RequestMobStatsPayload(entityId));
    }

    public static void clear() {
        KNOWN.clear();
        ASKED.clear();
    }
}
