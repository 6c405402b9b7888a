package com.valdelor.core.client;

import com.valdelor.core.effect.EffectDice;
import com.valdelor.core.effect.EffectDiceCatalog;

import java.util.Map;

/** Damage dice per effect id as reported by the server. An unreported effect falls back
 *  to the built-in catalogue. */
public final class ClientEffectDice {

    /** Replaced as a whole on sync. Starts empty, so lookups before the first sync use
     *  the built-in catalogue. */
    private static volatile Map<String, EffectDice> KNOWN = Map.of();

    private ClientEffectDice() {
    }

    public static void set(Map<String, EffectDice> dice) {
        KNOWN = Map.copyOf(dice);
    }

    public static EffectDice get(String effectId) {
        var synced = KNOWN.get(effectId);
        return synced != null ? synced : EffectDiceCatalog.of(effectId);
    }

    public static void clear() {
        KNOWN = Map.of();
    }
}
