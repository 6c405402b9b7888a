/*
 * Keeps the last synced Charisma deal payload in one static field for client code to read. set
 * turns null into NONE and clear resets to NONE, so get returns NONE instead of null.
 */
package com.valdelor.core.client;

import com.valdelor.core.network.SyncCharismaDealPayload;

/** The merchant's Charisma deal, as last synced. */
public final class ClientCharismaDeal {

    private static SyncCharismaDealPayload current = SyncCharismaDealPayload.NONE;

    private ClientCharismaDeal() {
    }

    public static void set(SyncCharismaDealPayload payload) {
        current = payload == null
                ? SyncCharismaDealPayload.NONE : payload;
    }

    public static void clear() {
        current = SyncCharismaDealPayload.NONE;
    }

    public static SyncCharismaDealPayload get() {
        return current;
    }
}
