package com.valdelor.core.client;

import com.valdelor.core.enchant.EnchantCatalog;
import com.valdelor.core.enchant.EnchantEffect;

import java.util.Map;

/** Enchantment effects per id as reported by the server, replaced as a whole on sync.
 *  An unreported enchantment falls back to the built-in catalogue. */
public final class ClientEnchantEffects {

    private static volatile Map<String, EnchantEffect> KNOWN = Map.of();

    private ClientEnchantEffects() {
    }

    public static void set(Map<String, EnchantEffect> effects) {
        KNOWN = Map.copyOf(effects);
    }

    public static EnchantEffect get(String enchantmentId) {
        var synced = KNOWN.get(enchantmentId);
        return synced != null ? synced : EnchantCatalog.of(enchantmentId);
    }

    public static void clear() {
        KNOWN = Map.of();
    }
}
