// Stand-in for Minecraft's Items (the host): the vanilla items this mod names or a job needs, as plain data.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.EquipmentSlot;

/**
 * Only the items named here are registered, each under the minecraft namespace; Minecraft's Items
 * registers every vanilla item, each with its own properties such as stack size and rarity.
 */
public final class Items {
    public static final Item AIR = register("air", new Item());
    public static final Item WOODEN_SWORD = register("wooden_sword", new SwordItem(59).weapon(3, -2.4));
    public static final Item STONE_SWORD = register("stone_sword", new SwordItem(131).weapon(4, -2.4));
    public static final Item IRON_SWORD = register("iron_sword", new SwordItem(250).weapon(5, -2.4));
    public static final Item GOLDEN_SWORD = register("golden_sword", new SwordItem(32).weapon(3, -2.4));
    public static final Item DIAMOND_SWORD = register("diamond_sword", new SwordItem(1561).weapon(6, -2.4));
    public static final Item NETHERITE_SWORD = register("netherite_sword", new SwordItem(2031).weapon(7, -2.4));
    public static final Item WOODEN_AXE = register("wooden_axe", new AxeItem(59).weapon(6, -3.2));
    public static final Item STONE_AXE = register("stone_axe", new AxeItem(131).weapon(8, -3.2));
    public static final Item IRON_AXE = register("iron_axe", new AxeItem(250).weapon(8, -3.1));
    public static final Item GOLDEN_AXE = register("golden_axe", new AxeItem(32).weapon(6, -3.0));
    public static final Item DIAMOND_AXE = register("diamond_axe", new AxeItem(1561).weapon(8, -3.0));
    public static final Item NETHERITE_AXE = register("netherite_axe", new AxeItem(2031).weapon(9, -3.0));
    public static final Item MACE = register("mace", new MaceItem(500).weapon(5, -3.4));
    public static final Item TRIDENT = register("trident", new TridentItem(250).weapon(8, -2.9));
    public static final Item BOW = register("bow", new BowItem(384));
    public static final Item CROSSBOW = register("crossbow", new CrossbowItem(465));
    public static final Item SHIELD = register("shield", new ShieldItem(336));
    public static final Item ARROW = register("arrow", new Item());
    public static final Item TIPPED_ARROW = register("tipped_arrow", new Item());
    public static final Item POTION = register("potion", new Item(1, 0));
    public static final Item SPLASH_POTION = register("splash_potion", new Item(1, 0));
    public static final Item ENCHANTED_BOOK = register("enchanted_book", new Item(1, 0));

    /** Plain items: ids only. */
    private static final String PLAIN =
            "amethyst_shard ancient_debris anvil apple armadillo_scute axolotl_bucket bamboo beetroot_seeds "
            + "beetroot_soup blast_furnace blaze_rod blue_ice bolt_armor_trim_smithing_template bone book bookshelf "
            + "breeze_rod brick brush bundle cake calcite cherry_sapling chorus_fruit clock "
            + "coast_armor_trim_smithing_template cocoa_beans compass conduit cooked_beef cooked_chicken cooked_cod "
            + "cooked_mutton cooked_porkchop cooked_rabbit cooked_salmon cookie copper_block creeper_banner_pattern "
            + "crying_obsidian diamond diamond_block diamond_hoe diamond_horse_armor diamond_pickaxe diamond_shovel "
            + "dispenser dragon_breath dune_armor_trim_smithing_template echo_shard egg emerald "
            + "enchanted_golden_apple end_crystal ender_chest ender_eye ender_pearl experience_bottle "
            + "eye_armor_trim_smithing_template feather fermented_spider_eye fire_charge firework_rocket "
            + "firework_star fishing_rod flint flint_and_steel flow_armor_trim_smithing_template "
            + "flow_banner_pattern flower_banner_pattern ghast_tear glistering_melon_slice globe_banner_pattern "
            + "glow_berries glow_ink_sac glow_item_frame glowstone_dust goat_horn gold_ingot golden_apple "
            + "golden_carrot golden_horse_armor grindstone guster_banner_pattern hay_block heart_of_the_sea "
            + "heavy_core honey_block honey_bottle host_armor_trim_smithing_template iron_block iron_horse_armor "
            + "iron_ingot item_frame kelp lantern lapis_lazuli lava_bucket lead leather leather_horse_armor "
            + "lily_pad lodestone magma_cream mangrove_propagule map melon milk_bucket mojang_banner_pattern "
            + "moss_block mushroom_stew music_disc_cat music_disc_creator music_disc_creator_music_box "
            + "music_disc_otherside music_disc_pigstep music_disc_precipice music_disc_relic music_disc_wait "
            + "music_disc_ward name_tag nautilus_shell nether_star nether_wart netherite_hoe netherite_ingot "
            + "netherite_pickaxe netherite_scrap netherite_shovel netherite_upgrade_smithing_template observer "
            + "obsidian ominous_bottle ominous_trial_key packed_ice painting paper phantom_membrane pitcher_pod "
            + "poisonous_potato prismarine_crystals prismarine_shard pufferfish pufferfish_bucket pumpkin "
            + "pumpkin_pie quartz_block rabbit_foot rabbit_hide rabbit_stew raiser_armor_trim_smithing_template "
            + "recovery_compass redstone respawn_anchor rib_armor_trim_smithing_template saddle sculk "
            + "sculk_catalyst sculk_sensor sculk_shrieker sea_lantern sea_pickle "
            + "sentry_armor_trim_smithing_template shaper_armor_trim_smithing_template shears "
            + "silence_armor_trim_smithing_template skull_banner_pattern slime_block small_dripleaf smithing_table "
            + "sniffer_egg snout_armor_trim_smithing_template spectral_arrow spire_armor_trim_smithing_template "
            + "sponge spore_blossom spyglass string suspicious_stew sweet_berries target "
            + "tide_armor_trim_smithing_template tnt torchflower_seeds totem_of_undying trial_key tripwire_hook "
            + "tropical_fish_bucket turtle_egg turtle_scute vex_armor_trim_smithing_template "
            + "ward_armor_trim_smithing_template wayfinder_armor_trim_smithing_template wet_sponge white_bed "
            + "white_wool wild_armor_trim_smithing_template wind_charge wither_skeleton_skull writable_book ";

    static {
        String[] materials = {"leather", "chainmail", "iron", "golden", "diamond", "netherite"};
        int[][] defense = {{1, 3, 2, 1}, {2, 5, 4, 1}, {2, 6, 5, 2}, {2, 5, 3, 1}, {3, 8, 6, 3}, {3, 8, 6, 3}};
        float[] toughness = {0, 0, 0, 0, 2, 3};
        EquipmentSlot[] slots = {EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET};
        for (int m = 0; m < materials.length; m++) {
            for (int s = 0; s < slots.length; s++) {
                armor(materials[m], slots[s], defense[m][s], toughness[m]);
            }
        }
        register("turtle_helmet", new ArmorItem(EquipmentSlot.HEAD, 2, 0, 275));
        // Every id here becomes a plain Item, even ones Minecraft gives their own item classes and
        // durability, such as shears, fishing rods, pickaxes and maps.
        for (String id : PLAIN.trim().split(" ")) {
            register(id, new Item());
        }
    }

    private Items() {
    }

    private static Item armor(String material, EquipmentSlot slot, int defense, float toughness) {
        String piece = switch (slot) {
            case HEAD -> "helmet";
            case CHEST -> "chestplate";
            case LEGS -> "leggings";
            default -> "boots";
        };
        // Every piece gets 200 durability here; Minecraft's vary by material and slot, for example
        // 65 for leather boots and 528 for a diamond chestplate.
        return register(material + "_" + piece, new ArmorItem(slot, defense, toughness, 200));
    }

    private static Item register(String id, Item item) {
        return BuiltInRegistries.ITEM.register("minecraft:" + id, item);
    }
}
