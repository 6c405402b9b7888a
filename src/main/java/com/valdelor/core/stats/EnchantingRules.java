/*
 * Works out how far ability modifiers let enchantment levels go past the vanilla maximum, and the
 * level that results from combining two enchantments.
 */
package com.valdelor.core.stats;

public final class EnchantingRules {
    private EnchantingRules() {
    }

    public static int tableOvercap(int intelligenceModifier) {
        return extraLevel(intelligenceModifier);
    }

    public static int combineOvercap(int wisdomModifier) {
        return extraLevel(wisdomModifier);
    }

    private static int extraLevel(int modifier) {
        // A modifier of 2 or more gives exactly one extra level, and higher modifiers give no
        // more.
        return modifier >= 2 ? 1 : 0;
    }

    public static int combineLevel(int left, int right, int vanillaMax, int extra) {
        // Equal levels go up one step: 3 and 3 give 4, which is capped at min(4, 4 + 1) when
        // vanillaMax is 4 and extra is 1.
        int combined = left == right ? left + 1 : Math.max(left, right);
        return Math.min(combined, vanillaMax + Math.max(0, extra));
    }
}
