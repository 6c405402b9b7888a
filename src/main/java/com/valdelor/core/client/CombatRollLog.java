/*
 * Keeps a static, newest-first list of roll entries. Both add overloads stamp their payload with
 * the given tick and push it to the front, trimming to MAX_ENTRIES. current first removes expired
 * entries, then returns an unmodifiable copy of what remains.
 */
package com.valdelor.core.client;

import com.valdelor.core.network.CheckLogPayload;
import com.valdelor.core.network.CombatRollLogPayload;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** Client-side stack of recent combat and check rolls, newest first. */
public final class CombatRollLog {
    public static final int LIFETIME_TICKS = 90;
    public static final int MAX_ENTRIES = 5;

    private static final List<Entry> ENTRIES = new ArrayList<>();

    private CombatRollLog() {}

    public static void add(CombatRollLogPayload payload, long gameTime) {
        push(new Entry(payload, null, gameTime));
    }

    public static void add(CheckLogPayload payload, long gameTime) {
        push(new Entry(null, payload, gameTime));
    }

    private static void push(Entry entry) {
        ENTRIES.add(0, entry);
        // Removing from the tail means a sixth push evicts the oldest entry.
        while (ENTRIES.size() > MAX_ENTRIES) {
            ENTRIES.remove(ENTRIES.size() - 1);
        }
    }

    public static List<Entry> current(long gameTime) {
        Iterator<Entry> iterator = ENTRIES.iterator();
        while (iterator.hasNext()) {
            // The test is strictly greater, so an entry started at tick 100 survives through tick
            // 190 and is dropped at 191.
            if (gameTime - iterator.next().startTick() > LIFETIME_TICKS) {
                iterator.remove();
            }
        }
        return List.copyOf(ENTRIES);
    }

    public static void clear() {
        ENTRIES.clear();
    }

    /** One log line: either a combat-roll breakdown or a check breakdown. */
    public record Entry(CombatRollLogPayload combat, CheckLogPayload check, long startTick) {
        public boolean isCheck() {
            return check != null;
        }

        /**
         * Returns only the combat payload, which is null for check entries; test isCheck first.
         */
        public CombatRollLogPayload payload() {
            return combat;
        }

        public float age(long gameTime, float partialTick) {
            // For example, an entry started at tick 100, read at tick 103 with partialTick 0.5,
            // gives an age of 3.5.
            return (gameTime - startTick) + partialTick;
        }
    }
}
