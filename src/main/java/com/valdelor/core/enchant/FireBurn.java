package com.valdelor.core.enchant;

/**
 * Fire damage reduction and douse DC rules driven by Fire Protection levels.
 */
public final class FireBurn {

    /** Base DC to put out a fire before Fire Protection eases it down. */
    public static final int BASE_DOUSE_DC = 14;
    /** The Fire-Protection ease never goes below this floor. */
    public static final int MIN_DOUSE_DC = 6;

    private FireBurn() {
    }

    /**
     * Reduce a rolled fire-damage total by worn Fire Protection levels: each
     * level grants the catalog's fire_resist epfPerLevel (at least 1; 2 when
     * no fire_resist entry exists), with the total EPF capped at 20.
     */
    public static int reduce(int rolled, int protectionLevels) {
        // Zero or negative rolls return 0 without a catalog lookup.
        if (rolled <= 0) {
            return 0;
        }
        EnchantEffect fireProtection = EnchantCatalog.of(EnchantCatalog.FIRE_PROTECTION);
        int perLevel = fireProtection != null && fireProtection.isFireResist()
                ? Math.max(1, fireProtection.epfPerLevel())
                : 2;
        // Negative levels count as zero; e.g. 3 levels at 2 per level give EPF 6, and the cap of
        // 20 is reached at 10 levels.
        int epf = Math.min(20, Math.max(0, protectionLevels) * perLevel);
        return Math.max(0, Math.round(EnchantArmor.applyEpf(rolled, epf)));
    }

    /** DC to extinguish a fire, eased by Fire Protection:
     * max(min DC, base DC - worn levels). */
    public static int douseDc(int protectionLevels) {
        // For example, 5 levels give DC 9, and 8 or more levels hit the floor of 6.
        return Math.max(MIN_DOUSE_DC, BASE_DOUSE_DC - Math.max(0, protectionLevels));
    }
}
