package com.valdelor.core.client;

import com.valdelor.core.armor.ArmorSummary;

/** The local player's armour numbers for the character sheet, as last set. */
public final class ClientArmorCache {

    private static ArmorSummary summary = ArmorSummary.UNKNOWN;

    private ClientArmorCache() {
    }

    public static ArmorSummary get() {
        return summary;
    }

    public static void set(ArmorSummary value) {
        summary = value;
    }
}
