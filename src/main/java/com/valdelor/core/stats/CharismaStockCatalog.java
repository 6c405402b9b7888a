/*
 * Holds per-profession tables of emerald-priced trade offers and turns them into a small,
 * repeatable selection for a given charisma score. The static initializer builds the built-in
 * tables once and freezes them into DEFAULTS. applyDatapack can later swap in a whole replacement
 * map, and a profession present there hides its built-in table entirely. Callers use matching
 * first, which filters one profession's table by charisma into an immutable pool of id/offer
 * entries. They then pass that pool to pick, which returns up to a requested number of entries
 * chosen by a seeded shuffle. Both public steps return new immutable lists and do not modify the
 * tables they read.
 */
package com.valdelor.core.stats;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Static-only holder: the private constructor blocks instances, and all state lives in the two
 * table fields, which matching looks up by the exact profession string.
 */
public final class CharismaStockCatalog {

    /**
     * Pairs an offer with the id that matching takes from offer.entryId() while filtering, so
     * callers get the id without going back to the offer; by record rules two entries are equal
     * when both components are equal.
     */
    public record Entry(String id, CharismaStockOffer offer) {}

    /**
     * Built-in tables keyed by profession id, assigned once at the end of the static initializer
     * from an immutable copy, so neither the map nor its lists can change afterwards.
     */
    private static final Map<String, List<CharismaStockOffer>> DEFAULTS;
    /**
     * Replacement tables installed by applyDatapack, empty until the first call. The field is
     * volatile and is only ever replaced by a fully built immutable map, so a thread running
     * matching sees either the old set of tables or the new one as a whole, never a half-filled
     * map.
     */
    private static volatile Map<String, List<CharismaStockOffer>> DATAPACK = Map.of();

    /**
     * Blocks instantiation; everything here is reached through the static methods.
     */
    private CharismaStockCatalog() {}

    /** Replaces the datapack tables; professions without a datapack table fall back to the built-in defaults. */
    public static void applyDatapack(Map<String, List<CharismaStockOffer>> loaded) {
        // Swaps the whole datapack map in one assignment, so professions absent from the new map
        // stop using any earlier datapack table and fall back to DEFAULTS. A profession mapped to
        // an empty list does not fall back: matching finds that list and returns nothing. If
        // copyTables throws, as the JDK copy methods do on a null map, key, list or offer, the
        // assignment never runs and the previous tables stay in force.
        DATAPACK = copyTables(loaded);
    }

    /** All offers matching this profession and charisma score (before sampling). */
    public static List<Entry> matching(String profession, int charisma, int minCharisma) {
        // Rejects the request before any lookup when there is no usable profession or the score is
        // under the caller's threshold. For example, charisma 4 with minCharisma 5 yields an empty
        // list even if the profession has offers, while charisma 5 goes on to the per-offer test.
        if (profession == null || profession.isBlank() || charisma < minCharisma) {
            return List.of();
        }
        // Datapack first: a table found here replaces the built-in one for this profession rather
        // than adding to it.
        List<CharismaStockOffer> table = DATAPACK.get(profession);
        // Only a missing key falls back to the defaults; a profession unknown to both maps ends up
        // with an empty table and so an empty result.
        if (table == null) {
            table = DEFAULTS.getOrDefault(profession, List.of());
        }
        List<Entry> pool = new ArrayList<>();
        // Walks the table in order, so the pool lists matches in the order they were declared or
        // loaded. pick depends on that order both when the pool is small and as the input to its
        // shuffle.
        for (CharismaStockOffer offer : table) {
            // The per-offer test decides eligibility for each row; the threshold check above is
            // only a coarse gate applied before any row is looked at.
            if (offer.matches(profession, charisma)) {
                pool.add(new Entry(offer.entryId(), offer));
            }
        }
        // Returned immutable so callers cannot alter it; pick copies the pool before shuffling for
        // this reason.
        return List.copyOf(pool);
    }

    /** Seeded random sample of up to maxOffers entries from pool. */
    public static List<Entry> pick(List<Entry> pool, int maxOffers, long seed) {
        // An empty pool or a non-positive limit gives an empty result. This guard also keeps a
        // negative maxOffers from reaching subList, where it would throw.
        if (pool.isEmpty() || maxOffers <= 0) {
            return List.of();
        }
        // When the pool already fits, every entry is returned in pool order and the seed plays no
        // part. For example, a pool of 3 with maxOffers 5 returns those 3 unchanged.
        if (pool.size() <= maxOffers) {
            return List.copyOf(pool);
        }
        // Shuffles a private copy because pools from matching are immutable and
        // Collections.shuffle works in place.
        List<Entry> copy = new ArrayList<>(pool);
        // A fresh Random built from the seed makes the sample repeatable: the same pool in the
        // same order with the same seed yields the same entries every time. Reordering the pool,
        // for example a datapack listing the same offers in a different order, changes which
        // entries are picked.
        Collections.shuffle(copy, new Random(seed));
        // Takes the first maxOffers entries of the shuffled copy, so a pool of 20 with maxOffers 3
        // gives 3 distinct entries. copyOf detaches the result from the subList view of the
        // working list.
        return List.copyOf(copy.subList(0, maxOffers));
    }

    /**
     * Shorthand for the built-in rows. It fixes the argument that precedes buyCount to the emerald
     * id and passes the remaining arguments through to CharismaStockOffer.of in the same order.
     */
    private static CharismaStockOffer item(String profession, int buyCount, String sell, int sellCount,
                                           int maxUses, int villagerXp) {
        return CharismaStockOffer.of(profession, "minecraft:emerald", buyCount, sell, sellCount, maxUses, villagerXp);
    }

    /**
     * Stores an immutable list of the given rows under the profession. List.of rejects null
     * offers, and a second call with the same key replaces the first table instead of merging with
     * it.
     */
    private static void put(Map<String, List<CharismaStockOffer>> map, String profession, CharismaStockOffer... offers) {
        map.put(profession, List.of(offers));
    }

    /**
     * Copies at both levels, each list with List.copyOf and the outer map with Map.copyOf. Later
     * edits by the loader to its own map or lists therefore cannot reach the installed tables. The
     * intermediate HashMap only collects the copied lists before they are frozen.
     */
    private static Map<String, List<CharismaStockOffer>> copyTables(Map<String, List<CharismaStockOffer>> source) {
        Map<String, List<CharismaStockOffer>> copy = new HashMap<>();
        source.forEach((profession, offers) -> copy.put(profession, List.copyOf(offers)));
        return Map.copyOf(copy);
    }

    static {
        // Builds the defaults in a mutable map with one put per profession, then freezes the map
        // into DEFAULTS at the end; each of the fourteen tables below holds 20 rows.
        Map<String, List<CharismaStockOffer>> m = new HashMap<>();
        // Every item row in these tables passes 1 for maxUses and 5, 10 or 15 for villagerXp,
        // except the wandering trader's rows, which pass 0. Farmer emerald prices here run from 6
        // up to 40.
        put(m, "minecraft:farmer",
                item("minecraft:farmer", 40, "minecraft:enchanted_golden_apple", 1, 1, 15),
                item("minecraft:farmer", 18, "minecraft:pitcher_pod", 1, 1, 10),
                item("minecraft:farmer", 16, "minecraft:torchflower_seeds", 2, 1, 10),
                item("minecraft:farmer", 14, "minecraft:honey_bottle", 4, 1, 10),
                item("minecraft:farmer", 12, "minecraft:golden_carrot", 8, 1, 5),
                item("minecraft:farmer", 10, "minecraft:cocoa_beans", 16, 1, 5),
                item("minecraft:farmer", 22, "minecraft:golden_apple", 1, 1, 10),
                item("minecraft:farmer", 16, "minecraft:honey_block", 4, 1, 10),
                item("minecraft:farmer", 18, "minecraft:cake", 1, 1, 10),
                item("minecraft:farmer", 12, "minecraft:glistering_melon_slice", 8, 1, 5),
                item("minecraft:farmer", 10, "minecraft:pumpkin_pie", 8, 1, 5),
                item("minecraft:farmer", 12, "minecraft:hay_block", 8, 1, 5),
                item("minecraft:farmer", 8, "minecraft:sweet_berries", 16, 1, 5),
                item("minecraft:farmer", 10, "minecraft:melon", 8, 1, 5),
                item("minecraft:farmer", 8, "minecraft:pumpkin", 8, 1, 5),
                item("minecraft:farmer", 8, "minecraft:cookie", 16, 1, 5),
                item("minecraft:farmer", 8, "minecraft:apple", 16, 1, 5),
                item("minecraft:farmer", 6, "minecraft:beetroot_seeds", 16, 1, 5),
                item("minecraft:farmer", 6, "minecraft:poisonous_potato", 8, 1, 5),
                item("minecraft:farmer", 10, "minecraft:milk_bucket", 2, 1, 5));

        // The librarian table is the only one that mixes in rows from CharismaStockOffer.book, 13
        // of its 20. Those rows take their own argument list, and the other 7 are plain emerald
        // items built through item.
        put(m, "minecraft:librarian",
                CharismaStockOffer.book("minecraft:librarian", 36, "minecraft:swift_sneak", 3, 1, 15),
                CharismaStockOffer.book("minecraft:librarian", 36, "minecraft:soul_speed", 3, 1, 15),
                CharismaStockOffer.book("minecraft:librarian", 40, "minecraft:wind_burst", 3, 1, 15),
                CharismaStockOffer.book("minecraft:librarian", 32, "minecraft:frost_walker", 2, 1, 10),
                item("minecraft:librarian", 20, "minecraft:name_tag", 1, 1, 10),
                item("minecraft:librarian", 14, "minecraft:bookshelf", 6, 1, 5),
                CharismaStockOffer.book("minecraft:librarian", 40, "minecraft:density", 3, 1, 15),
                CharismaStockOffer.book("minecraft:librarian", 36, "minecraft:breach", 4, 1, 15),
                CharismaStockOffer.book("minecraft:librarian", 32, "minecraft:mending", 1, 1, 15),
                CharismaStockOffer.book("minecraft:librarian", 24, "minecraft:channeling", 1, 1, 10),
                CharismaStockOffer.book("minecraft:librarian", 28, "minecraft:loyalty", 3, 1, 10),
                CharismaStockOffer.book("minecraft:librarian", 28, "minecraft:riptide", 3, 1, 10),
                CharismaStockOffer.book("minecraft:librarian", 24, "minecraft:infinity", 1, 1, 10),
                CharismaStockOffer.book("minecraft:librarian", 22, "minecraft:silk_touch", 1, 1, 10),
                CharismaStockOffer.book("minecraft:librarian", 28, "minecraft:fortune", 3, 1, 10),
                item("minecraft:librarian", 20, "minecraft:experience_bottle", 8, 1, 10),
                item("minecraft:librarian", 16, "minecraft:clock", 1, 1, 5),
                item("minecraft:librarian", 14, "minecraft:compass", 1, 1, 5),
                item("minecraft:librarian", 10, "minecraft:lantern", 8, 1, 5),
                item("minecraft:librarian", 10, "minecraft:writable_book", 4, 1, 5));

        // Cleric prices run from 8 to 48. As in every table, row order affects results only
        // through the pool order seen by matching and pick, not through any priority.
        put(m, "minecraft:cleric",
                item("minecraft:cleric", 42, "minecraft:totem_of_undying", 1, 1, 15),
                item("minecraft:cleric", 24, "minecraft:recovery_compass", 1, 1, 10),
                item("minecraft:cleric", 22, "minecraft:dragon_breath", 2, 1, 10),
                item("minecraft:cleric", 18, "minecraft:ghast_tear", 2, 1, 10),
                item("minecraft:cleric", 16, "minecraft:ender_eye", 3, 1, 10),
                item("minecraft:cleric", 14, "minecraft:phantom_membrane", 4, 1, 5),
                item("minecraft:cleric", 48, "minecraft:nether_star", 1, 1, 15),
                item("minecraft:cleric", 36, "minecraft:wither_skeleton_skull", 1, 1, 15),
                item("minecraft:cleric", 28, "minecraft:end_crystal", 1, 1, 10),
                item("minecraft:cleric", 20, "minecraft:echo_shard", 4, 1, 10),
                item("minecraft:cleric", 16, "minecraft:blaze_rod", 4, 1, 10),
                item("minecraft:cleric", 16, "minecraft:experience_bottle", 4, 1, 10),
                item("minecraft:cleric", 14, "minecraft:ender_pearl", 8, 1, 5),
                item("minecraft:cleric", 12, "minecraft:fermented_spider_eye", 4, 1, 5),
                item("minecraft:cleric", 12, "minecraft:magma_cream", 8, 1, 5),
                item("minecraft:cleric", 12, "minecraft:gold_ingot", 8, 1, 5),
                item("minecraft:cleric", 10, "minecraft:glowstone_dust", 16, 1, 5),
                item("minecraft:cleric", 10, "minecraft:nether_wart", 8, 1, 5),
                item("minecraft:cleric", 8, "minecraft:lapis_lazuli", 16, 1, 5),
                item("minecraft:cleric", 8, "minecraft:redstone", 16, 1, 5));

        // The same sell item can sit in several tables, such as netherite_ingot here and in the
        // weaponsmith table. Each is a separate offer under its own profession key, and a lookup
        // for one profession sees only its own copy.
        put(m, "minecraft:armorer",
                item("minecraft:armorer", 36, "minecraft:netherite_upgrade_smithing_template", 1, 1, 15),
                item("minecraft:armorer", 24, "minecraft:rib_armor_trim_smithing_template", 1, 1, 10),
                item("minecraft:armorer", 28, "minecraft:netherite_scrap", 2, 1, 10),
                item("minecraft:armorer", 24, "minecraft:sentry_armor_trim_smithing_template", 1, 1, 10),
                item("minecraft:armorer", 22, "minecraft:turtle_helmet", 1, 1, 10),
                item("minecraft:armorer", 16, "minecraft:iron_block", 4, 1, 5),
                item("minecraft:armorer", 40, "minecraft:netherite_ingot", 1, 1, 15),
                item("minecraft:armorer", 28, "minecraft:bolt_armor_trim_smithing_template", 1, 1, 10),
                item("minecraft:armorer", 26, "minecraft:snout_armor_trim_smithing_template", 1, 1, 10),
                item("minecraft:armorer", 24, "minecraft:coast_armor_trim_smithing_template", 1, 1, 10),
                item("minecraft:armorer", 24, "minecraft:wild_armor_trim_smithing_template", 1, 1, 10),
                item("minecraft:armorer", 28, "minecraft:diamond_chestplate", 1, 1, 10),
                item("minecraft:armorer", 26, "minecraft:diamond_leggings", 1, 1, 10),
                item("minecraft:armorer", 24, "minecraft:diamond_helmet", 1, 1, 10),
                item("minecraft:armorer", 22, "minecraft:diamond_boots", 1, 1, 10),
                item("minecraft:armorer", 16, "minecraft:obsidian", 4, 1, 5),
                item("minecraft:armorer", 16, "minecraft:anvil", 1, 1, 5),
                item("minecraft:armorer", 14, "minecraft:lava_bucket", 1, 1, 5),
                item("minecraft:armorer", 12, "minecraft:shield", 1, 1, 5),
                item("minecraft:armorer", 12, "minecraft:iron_ingot", 16, 1, 5));

        // Weaponsmith prices run from 8 to 48; with twenty rows, any maxOffers below 20 makes pick
        // shuffle and cut this pool whenever every row matches.
        put(m, "minecraft:weaponsmith",
                item("minecraft:weaponsmith", 40, "minecraft:trident", 1, 1, 15),
                item("minecraft:weaponsmith", 48, "minecraft:mace", 1, 1, 15),
                item("minecraft:weaponsmith", 26, "minecraft:ominous_trial_key", 1, 1, 10),
                item("minecraft:weaponsmith", 40, "minecraft:netherite_ingot", 1, 1, 15),
                item("minecraft:weaponsmith", 32, "minecraft:diamond_block", 1, 1, 10),
                item("minecraft:weaponsmith", 18, "minecraft:diamond", 3, 1, 5),
                item("minecraft:weaponsmith", 44, "minecraft:netherite_sword", 1, 1, 15),
                item("minecraft:weaponsmith", 40, "minecraft:netherite_axe", 1, 1, 15),
                item("minecraft:weaponsmith", 36, "minecraft:netherite_scrap", 4, 1, 10),
                item("minecraft:weaponsmith", 22, "minecraft:breeze_rod", 4, 1, 10),
                item("minecraft:weaponsmith", 18, "minecraft:diamond_axe", 1, 1, 10),
                item("minecraft:weaponsmith", 16, "minecraft:diamond_sword", 1, 1, 10),
                item("minecraft:weaponsmith", 16, "minecraft:wind_charge", 16, 1, 10),
                item("minecraft:weaponsmith", 18, "minecraft:obsidian", 8, 1, 5),
                item("minecraft:weaponsmith", 14, "minecraft:trial_key", 1, 1, 5),
                item("minecraft:weaponsmith", 14, "minecraft:tnt", 8, 1, 5),
                item("minecraft:weaponsmith", 12, "minecraft:lava_bucket", 1, 1, 5),
                item("minecraft:weaponsmith", 12, "minecraft:iron_ingot", 16, 1, 5),
                item("minecraft:weaponsmith", 10, "minecraft:fire_charge", 16, 1, 5),
                item("minecraft:weaponsmith", 8, "minecraft:flint_and_steel", 1, 1, 5));

        // Toolsmith prices run from 10 to 44; the two highest-priced rows here both pass 15 as the
        // last argument.
        put(m, "minecraft:toolsmith",
                item("minecraft:toolsmith", 44, "minecraft:heavy_core", 1, 1, 15),
                item("minecraft:toolsmith", 16, "minecraft:crying_obsidian", 4, 1, 10),
                item("minecraft:toolsmith", 20, "minecraft:respawn_anchor", 1, 1, 10),
                item("minecraft:toolsmith", 20, "minecraft:diamond_pickaxe", 1, 1, 10),
                item("minecraft:toolsmith", 18, "minecraft:lodestone", 1, 1, 10),
                item("minecraft:toolsmith", 16, "minecraft:ender_chest", 1, 1, 5),
                item("minecraft:toolsmith", 42, "minecraft:netherite_pickaxe", 1, 1, 15),
                item("minecraft:toolsmith", 36, "minecraft:netherite_shovel", 1, 1, 15),
                item("minecraft:toolsmith", 36, "minecraft:ancient_debris", 1, 1, 15),
                item("minecraft:toolsmith", 32, "minecraft:netherite_hoe", 1, 1, 10),
                item("minecraft:toolsmith", 18, "minecraft:diamond_axe", 1, 1, 10),
                item("minecraft:toolsmith", 16, "minecraft:anvil", 1, 1, 5),
                item("minecraft:toolsmith", 16, "minecraft:obsidian", 8, 1, 5),
                item("minecraft:toolsmith", 14, "minecraft:diamond_shovel", 1, 1, 5),
                item("minecraft:toolsmith", 14, "minecraft:diamond_hoe", 1, 1, 5),
                item("minecraft:toolsmith", 14, "minecraft:clock", 1, 1, 5),
                item("minecraft:toolsmith", 12, "minecraft:smithing_table", 1, 1, 5),
                item("minecraft:toolsmith", 12, "minecraft:blast_furnace", 1, 1, 5),
                item("minecraft:toolsmith", 12, "minecraft:copper_block", 8, 1, 5),
                item("minecraft:toolsmith", 10, "minecraft:grindstone", 1, 1, 5));

        // Fletcher prices run from 8 to 28. The arrow row passes the largest sellCount in the
        // defaults, 64.
        put(m, "minecraft:fletcher",
                item("minecraft:fletcher", 20, "minecraft:wind_charge", 8, 1, 10),
                item("minecraft:fletcher", 18, "minecraft:breeze_rod", 3, 1, 10),
                item("minecraft:fletcher", 12, "minecraft:trial_key", 1, 1, 5),
                item("minecraft:fletcher", 18, "minecraft:crossbow", 1, 1, 10),
                item("minecraft:fletcher", 14, "minecraft:spectral_arrow", 16, 1, 5),
                item("minecraft:fletcher", 12, "minecraft:firework_rocket", 16, 1, 5),
                item("minecraft:fletcher", 28, "minecraft:bolt_armor_trim_smithing_template", 1, 1, 10),
                item("minecraft:fletcher", 22, "minecraft:goat_horn", 1, 1, 10),
                item("minecraft:fletcher", 16, "minecraft:spyglass", 1, 1, 10),
                item("minecraft:fletcher", 16, "minecraft:ominous_bottle", 1, 1, 5),
                item("minecraft:fletcher", 12, "minecraft:bow", 1, 1, 5),
                item("minecraft:fletcher", 14, "minecraft:observer", 1, 1, 5),
                item("minecraft:fletcher", 12, "minecraft:dispenser", 1, 1, 5),
                item("minecraft:fletcher", 10, "minecraft:target", 1, 1, 5),
                item("minecraft:fletcher", 10, "minecraft:firework_star", 8, 1, 5),
                item("minecraft:fletcher", 8, "minecraft:arrow", 64, 1, 5),
                item("minecraft:fletcher", 8, "minecraft:string", 16, 1, 5),
                item("minecraft:fletcher", 8, "minecraft:feather", 16, 1, 5),
                item("minecraft:fletcher", 8, "minecraft:flint", 16, 1, 5),
                item("minecraft:fletcher", 8, "minecraft:tripwire_hook", 8, 1, 5));

        // The mason table is mostly smithing templates, 16 of its 20 rows, with prices from 8 to
        // 32.
        put(m, "minecraft:mason",
                item("minecraft:mason", 28, "minecraft:spire_armor_trim_smithing_template", 1, 1, 10),
                item("minecraft:mason", 32, "minecraft:silence_armor_trim_smithing_template", 1, 1, 10),
                item("minecraft:mason", 26, "minecraft:flow_armor_trim_smithing_template", 1, 1, 10),
                item("minecraft:mason", 28, "minecraft:tide_armor_trim_smithing_template", 1, 1, 10),
                item("minecraft:mason", 26, "minecraft:dune_armor_trim_smithing_template", 1, 1, 10),
                item("minecraft:mason", 14, "minecraft:quartz_block", 8, 1, 5),
                item("minecraft:mason", 28, "minecraft:bolt_armor_trim_smithing_template", 1, 1, 10),
                item("minecraft:mason", 28, "minecraft:ward_armor_trim_smithing_template", 1, 1, 10),
                item("minecraft:mason", 26, "minecraft:vex_armor_trim_smithing_template", 1, 1, 10),
                item("minecraft:mason", 26, "minecraft:eye_armor_trim_smithing_template", 1, 1, 10),
                item("minecraft:mason", 26, "minecraft:snout_armor_trim_smithing_template", 1, 1, 10),
                item("minecraft:mason", 24, "minecraft:wayfinder_armor_trim_smithing_template", 1, 1, 10),
                item("minecraft:mason", 24, "minecraft:raiser_armor_trim_smithing_template", 1, 1, 10),
                item("minecraft:mason", 24, "minecraft:shaper_armor_trim_smithing_template", 1, 1, 10),
                item("minecraft:mason", 24, "minecraft:host_armor_trim_smithing_template", 1, 1, 10),
                item("minecraft:mason", 24, "minecraft:coast_armor_trim_smithing_template", 1, 1, 10),
                item("minecraft:mason", 24, "minecraft:wild_armor_trim_smithing_template", 1, 1, 10),
                item("minecraft:mason", 16, "minecraft:sea_lantern", 4, 1, 5),
                item("minecraft:mason", 10, "minecraft:calcite", 16, 1, 5),
                item("minecraft:mason", 8, "minecraft:brick", 16, 1, 5));

        // Shepherd prices run from 8 to 32, and most rows are single music discs with a sellCount
        // of 1.
        put(m, "minecraft:shepherd",
                item("minecraft:shepherd", 24, "minecraft:music_disc_relic", 1, 1, 10),
                item("minecraft:shepherd", 28, "minecraft:music_disc_pigstep", 1, 1, 10),
                item("minecraft:shepherd", 28, "minecraft:music_disc_otherside", 1, 1, 10),
                item("minecraft:shepherd", 30, "minecraft:music_disc_5", 1, 1, 10),
                item("minecraft:shepherd", 18, "minecraft:bundle", 1, 1, 10),
                item("minecraft:shepherd", 12, "minecraft:glow_item_frame", 4, 1, 5),
                item("minecraft:shepherd", 32, "minecraft:music_disc_creator", 1, 1, 10),
                item("minecraft:shepherd", 32, "minecraft:music_disc_precipice", 1, 1, 10),
                item("minecraft:shepherd", 28, "minecraft:music_disc_creator_music_box", 1, 1, 10),
                item("minecraft:shepherd", 22, "minecraft:goat_horn", 1, 1, 10),
                item("minecraft:shepherd", 22, "minecraft:music_disc_11", 1, 1, 10),
                item("minecraft:shepherd", 20, "minecraft:music_disc_cat", 1, 1, 10),
                item("minecraft:shepherd", 20, "minecraft:music_disc_ward", 1, 1, 10),
                item("minecraft:shepherd", 20, "minecraft:music_disc_13", 1, 1, 10),
                item("minecraft:shepherd", 20, "minecraft:music_disc_wait", 1, 1, 10),
                item("minecraft:shepherd", 10, "minecraft:painting", 8, 1, 5),
                item("minecraft:shepherd", 10, "minecraft:white_bed", 1, 1, 5),
                item("minecraft:shepherd", 8, "minecraft:white_wool", 32, 1, 5),
                item("minecraft:shepherd", 8, "minecraft:string", 16, 1, 5),
                item("minecraft:shepherd", 8, "minecraft:shears", 1, 1, 5));

        // Fisherman prices run from 6 to 36.
        put(m, "minecraft:fisherman",
                item("minecraft:fisherman", 32, "minecraft:heart_of_the_sea", 1, 1, 15),
                item("minecraft:fisherman", 20, "minecraft:nautilus_shell", 4, 1, 10),
                item("minecraft:fisherman", 16, "minecraft:turtle_scute", 3, 1, 10),
                item("minecraft:fisherman", 18, "minecraft:wet_sponge", 2, 1, 10),
                item("minecraft:fisherman", 16, "minecraft:tropical_fish_bucket", 1, 1, 10),
                item("minecraft:fisherman", 10, "minecraft:pufferfish", 8, 1, 5),
                item("minecraft:fisherman", 36, "minecraft:conduit", 1, 1, 15),
                item("minecraft:fisherman", 22, "minecraft:axolotl_bucket", 1, 1, 10),
                item("minecraft:fisherman", 18, "minecraft:turtle_egg", 3, 1, 10),
                item("minecraft:fisherman", 16, "minecraft:sponge", 4, 1, 10),
                item("minecraft:fisherman", 16, "minecraft:pufferfish_bucket", 1, 1, 10),
                item("minecraft:fisherman", 16, "minecraft:sea_lantern", 4, 1, 10),
                item("minecraft:fisherman", 12, "minecraft:prismarine_crystals", 8, 1, 5),
                item("minecraft:fisherman", 12, "minecraft:prismarine_shard", 8, 1, 5),
                item("minecraft:fisherman", 12, "minecraft:glow_ink_sac", 8, 1, 5),
                item("minecraft:fisherman", 8, "minecraft:fishing_rod", 1, 1, 5),
                item("minecraft:fisherman", 8, "minecraft:cooked_cod", 16, 1, 5),
                item("minecraft:fisherman", 8, "minecraft:cooked_salmon", 16, 1, 5),
                item("minecraft:fisherman", 8, "minecraft:lily_pad", 16, 1, 5),
                item("minecraft:fisherman", 6, "minecraft:kelp", 32, 1, 5));

        // Butcher prices run from 8 to 22, the narrowest top price among the tables.
        put(m, "minecraft:butcher",
                item("minecraft:butcher", 22, "minecraft:wolf_armor", 1, 1, 10),
                item("minecraft:butcher", 14, "minecraft:armadillo_scute", 6, 1, 5),
                item("minecraft:butcher", 16, "minecraft:ominous_bottle", 1, 1, 5),
                item("minecraft:butcher", 20, "minecraft:golden_apple", 1, 1, 10),
                item("minecraft:butcher", 10, "minecraft:rabbit_stew", 2, 1, 5),
                item("minecraft:butcher", 8, "minecraft:cooked_beef", 16, 1, 5),
                item("minecraft:butcher", 16, "minecraft:cake", 1, 1, 10),
                item("minecraft:butcher", 12, "minecraft:suspicious_stew", 1, 1, 5),
                item("minecraft:butcher", 10, "minecraft:pumpkin_pie", 4, 1, 5),
                item("minecraft:butcher", 10, "minecraft:leather", 8, 1, 5),
                item("minecraft:butcher", 10, "minecraft:milk_bucket", 4, 1, 5),
                item("minecraft:butcher", 8, "minecraft:cooked_porkchop", 16, 1, 5),
                item("minecraft:butcher", 8, "minecraft:cooked_chicken", 16, 1, 5),
                item("minecraft:butcher", 8, "minecraft:cooked_mutton", 16, 1, 5),
                item("minecraft:butcher", 8, "minecraft:cooked_rabbit", 8, 1, 5),
                item("minecraft:butcher", 8, "minecraft:mushroom_stew", 4, 1, 5),
                item("minecraft:butcher", 8, "minecraft:beetroot_soup", 4, 1, 5),
                item("minecraft:butcher", 8, "minecraft:sweet_berries", 16, 1, 5),
                item("minecraft:butcher", 8, "minecraft:egg", 16, 1, 5),
                item("minecraft:butcher", 8, "minecraft:bone", 16, 1, 5));

        // Cartographer prices run from 8 to 28.
        put(m, "minecraft:cartographer",
                item("minecraft:cartographer", 18, "minecraft:echo_shard", 2, 1, 10),
                item("minecraft:cartographer", 22, "minecraft:recovery_compass", 1, 1, 10),
                item("minecraft:cartographer", 20, "minecraft:disc_fragment_5", 3, 1, 10),
                item("minecraft:cartographer", 20, "minecraft:globe_banner_pattern", 1, 1, 10),
                item("minecraft:cartographer", 12, "minecraft:map", 4, 1, 5),
                item("minecraft:cartographer", 10, "minecraft:item_frame", 8, 1, 5),
                item("minecraft:cartographer", 28, "minecraft:sculk_catalyst", 1, 1, 15),
                item("minecraft:cartographer", 24, "minecraft:sculk_shrieker", 1, 1, 10),
                item("minecraft:cartographer", 22, "minecraft:mojang_banner_pattern", 1, 1, 10),
                item("minecraft:cartographer", 20, "minecraft:sculk_sensor", 1, 1, 10),
                item("minecraft:cartographer", 18, "minecraft:skull_banner_pattern", 1, 1, 10),
                item("minecraft:cartographer", 18, "minecraft:guster_banner_pattern", 1, 1, 10),
                item("minecraft:cartographer", 18, "minecraft:flow_banner_pattern", 1, 1, 10),
                item("minecraft:cartographer", 16, "minecraft:creeper_banner_pattern", 1, 1, 10),
                item("minecraft:cartographer", 16, "minecraft:spyglass", 1, 1, 10),
                item("minecraft:cartographer", 14, "minecraft:flower_banner_pattern", 1, 1, 5),
                item("minecraft:cartographer", 14, "minecraft:sculk", 8, 1, 5),
                item("minecraft:cartographer", 12, "minecraft:clock", 1, 1, 5),
                item("minecraft:cartographer", 10, "minecraft:compass", 1, 1, 5),
                item("minecraft:cartographer", 8, "minecraft:paper", 32, 1, 5));

        // Leatherworker prices run from 8 to 28.
        put(m, "minecraft:leatherworker",
                item("minecraft:leatherworker", 28, "minecraft:diamond_horse_armor", 1, 1, 10),
                item("minecraft:leatherworker", 24, "minecraft:saddle", 1, 1, 10),
                item("minecraft:leatherworker", 20, "minecraft:golden_horse_armor", 1, 1, 10),
                item("minecraft:leatherworker", 16, "minecraft:bundle", 1, 1, 10),
                item("minecraft:leatherworker", 12, "minecraft:leather_horse_armor", 1, 1, 5),
                item("minecraft:leatherworker", 8, "minecraft:rabbit_hide", 8, 1, 5),
                item("minecraft:leatherworker", 22, "minecraft:wolf_armor", 1, 1, 10),
                item("minecraft:leatherworker", 18, "minecraft:name_tag", 1, 1, 10),
                item("minecraft:leatherworker", 16, "minecraft:iron_horse_armor", 1, 1, 10),
                item("minecraft:leatherworker", 14, "minecraft:rabbit_foot", 1, 1, 5),
                item("minecraft:leatherworker", 12, "minecraft:armadillo_scute", 4, 1, 5),
                item("minecraft:leatherworker", 12, "minecraft:leather_chestplate", 1, 1, 5),
                item("minecraft:leatherworker", 12, "minecraft:leather_leggings", 1, 1, 5),
                item("minecraft:leatherworker", 12, "minecraft:brush", 1, 1, 5),
                item("minecraft:leatherworker", 20, "minecraft:goat_horn", 1, 1, 10),
                item("minecraft:leatherworker", 10, "minecraft:leather_helmet", 1, 1, 5),
                item("minecraft:leatherworker", 10, "minecraft:leather_boots", 1, 1, 5),
                item("minecraft:leatherworker", 10, "minecraft:leather", 16, 1, 5),
                item("minecraft:leatherworker", 10, "minecraft:lead", 4, 1, 5),
                item("minecraft:leatherworker", 8, "minecraft:item_frame", 8, 1, 5));

        // The wandering trader uses the same item helper as the villager tables, with prices from
        // 10 to 48. Every row here passes 0 for villagerXp, where the other tables pass 5, 10 or
        // 15.
        put(m, "minecraft:wandering_trader",
                item("minecraft:wandering_trader", 48, "minecraft:sniffer_egg", 1, 1, 0),
                item("minecraft:wandering_trader", 20, "minecraft:torchflower_seeds", 2, 1, 0),
                item("minecraft:wandering_trader", 16, "minecraft:blue_ice", 4, 1, 0),
                item("minecraft:wandering_trader", 22, "minecraft:pitcher_pod", 1, 1, 0),
                item("minecraft:wandering_trader", 16, "minecraft:chorus_fruit", 4, 1, 0),
                item("minecraft:wandering_trader", 14, "minecraft:packed_ice", 4, 1, 0),
                item("minecraft:wandering_trader", 18, "minecraft:nautilus_shell", 1, 1, 0),
                item("minecraft:wandering_trader", 16, "minecraft:tropical_fish_bucket", 1, 1, 0),
                item("minecraft:wandering_trader", 16, "minecraft:pufferfish_bucket", 1, 1, 0),
                item("minecraft:wandering_trader", 16, "minecraft:spore_blossom", 1, 1, 0),
                item("minecraft:wandering_trader", 16, "minecraft:turtle_egg", 2, 1, 0),
                item("minecraft:wandering_trader", 14, "minecraft:slime_block", 1, 1, 0),
                item("minecraft:wandering_trader", 12, "minecraft:cherry_sapling", 4, 1, 0),
                item("minecraft:wandering_trader", 12, "minecraft:small_dripleaf", 4, 1, 0),
                item("minecraft:wandering_trader", 12, "minecraft:amethyst_shard", 8, 1, 0),
                item("minecraft:wandering_trader", 10, "minecraft:mangrove_propagule", 4, 1, 0),
                item("minecraft:wandering_trader", 10, "minecraft:bamboo", 16, 1, 0),
                item("minecraft:wandering_trader", 10, "minecraft:glow_berries", 8, 1, 0),
                item("minecraft:wandering_trader", 10, "minecraft:sea_pickle", 8, 1, 0),
                item("minecraft:wandering_trader", 10, "minecraft:moss_block", 8, 1, 0));

        // Freezing here fixes the defaults for the life of the class, so changing a profession at
        // runtime requires applyDatapack to supply a full replacement table for that key. Keys are
        // full namespaced ids, so calling matching with "farmer" instead of "minecraft:farmer"
        // finds no default table.
        DEFAULTS = Map.copyOf(m);
    }
}
