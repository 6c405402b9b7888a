/*
 * Declares the gameplay spec through one static block that pushes nested sections onto a single
 * builder, defines each typed value with a default and an allowed range, pops back out and builds
 * SPEC last. Progression, combat and abilities are the top-level sections. Combat holds armor,
 * unarmed, pve and pvp, and abilities holds dexterity, charisma, intelligence and wisdom. Every
 * public handle is final and assigned once inside that block, so the push and pop pairing alone
 * decides where each key lands in the file.
 */
package com.valdelor.core.config;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Gameplay settings for checks, combat, armor and ability features.
 */
public final class ValdeLorConfig {

    /**
     * Tracks the current section path between push and pop calls, so the order of statements in
     * the static block fixes each value's location in the file.
     */
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    // ---------------------------------------------------------------- progression

    public static final ModConfigSpec.BooleanValue PROGRESSION_ENABLED;

    // ---------------------------------------------------------- combat (gameplay)

    public static final ModConfigSpec.IntValue BASE_AC;
    public static final ModConfigSpec.IntValue CRIT_THRESHOLD;
    public static final ModConfigSpec.BooleanValue FAILED_ATTACK_ROLLS_MISS;
    public static final ModConfigSpec.IntValue ATTACK_ROLL_BONUS;

    public static final ModConfigSpec.BooleanValue ARMOR_AC_ENABLED;
    public static final ModConfigSpec.BooleanValue ARMOR_DAMAGE_REDUCTION;
    public static final ModConfigSpec.BooleanValue ARMOR_STRENGTH_REQUIREMENTS;
    public static final ModConfigSpec.DoubleValue ARMOR_ENCUMBERED_SPEED;
    public static final ModConfigSpec.IntValue SHIELD_AC;
    public static final ModConfigSpec.BooleanValue SHIELD_BLOCK_ROLL;

    /** Soft armor: a swing that fails the attack roll can still land as a graze,
     *  with its damage reduced against AC. */
    public static final ModConfigSpec.BooleanValue GRAZE_ON_LOW_ROLL;
    public static final ModConfigSpec.IntValue GRAZE_EXCESS_DIVISOR;

    public static final ModConfigSpec.BooleanValue UNARMED_CAP;
    public static final ModConfigSpec.IntValue UNARMED_DIE;
    public static final ModConfigSpec.DoubleValue UNARMED_MAX_DAMAGE;
    public static final ModConfigSpec.BooleanValue UNARMED_APPLY_MODIFIER;

    // ----------------------------------------------------------------------- pve

    public static final ModConfigSpec.IntValue PVE_STUN_DC;
    public static final ModConfigSpec.DoubleValue PVE_CRIT_MULTIPLIER;
    public static final ModConfigSpec.IntValue PVE_STUN_DURATION_TICKS;
    public static final ModConfigSpec.BooleanValue BOSSES_IMMUNE_TO_STUN;
    public static final ModConfigSpec.BooleanValue BOSSES_IMMUNE_TO_CRIT;

    // ----------------------------------------------------------------------- pvp

    public static final ModConfigSpec.IntValue PVP_STUN_DC;
    public static final ModConfigSpec.DoubleValue PVP_CRIT_MULTIPLIER;
    public static final ModConfigSpec.IntValue PVP_STUN_DURATION_TICKS;

    // ------------------------------------------------------------------ abilities

    public static final ModConfigSpec.BooleanValue FALL_CHECK_ENABLED;
    public static final ModConfigSpec.IntValue FALL_CHECK_BASE_DC;

    public static final ModConfigSpec.BooleanValue PACIFY_ENABLED;
    public static final ModConfigSpec.IntValue PACIFY_DC;
    public static final ModConfigSpec.IntValue PACIFY_ILLAGER_DC;
    public static final ModConfigSpec.IntValue PACIFY_CALM_TICKS;
    public static final ModConfigSpec.IntValue PACIFY_COOLDOWN_TICKS;
    public static final ModConfigSpec.BooleanValue CHA_STOCK;
    public static final ModConfigSpec.IntValue CHA_STOCK_MIN_SCORE;
    public static final ModConfigSpec.IntValue CHA_STOCK_MAX_OFFERS;

    public static final ModConfigSpec.BooleanValue BREW_UPGRADE;
    public static final ModConfigSpec.IntValue BREW_UPGRADE_DC;

    public static final ModConfigSpec.BooleanValue POTION_BOOST;
    public static final ModConfigSpec.IntValue POTION_BOOST_DC;
    public static final ModConfigSpec.IntValue POTION_BOOST_DIE;

    /**
     * Assigned only at the very end of the static block, after every define, so the built spec
     * contains all the values declared above.
     */
    public static final ModConfigSpec SPEC;

    static {
        // Progression is closed before combat opens, so its key reads progression.enabled and does
        // not clash with combat.armor.enabled, which reuses the name "enabled".
        BUILDER.push("progression");
        PROGRESSION_ENABLED = BUILDER
                .comment("If false, every check uses a flat +0 modifier (average human). Combat rolls still happen.")
                .define("enabled", true);
        BUILDER.pop();

        // Combat stays open across the armor, unarmed, pve and pvp subsections and is only closed
        // by the second pop after the pvp block.
        BUILDER.push("combat");
        BASE_AC = BUILDER
                .comment("Armor class before DEX modifier (10 + DEX mod, standard 5e unarmored).")
                .defineInRange("baseAc", 10, 1, 30);
        // The lower bound of 2 keeps a natural 1 out of the crit range; at 19, a natural 19 or 20
        // crits, which is two faces in twenty, or 10%.
        CRIT_THRESHOLD = BUILDER
                .comment("Lowest natural d20 that crits. 20 is standard 5e; 19 is Champion-style.")
                .defineInRange("critThreshold", 20, 2, 20);
        FAILED_ATTACK_ROLLS_MISS = BUILDER
                .comment("If true, failing the attack roll vs AC cancels the hit outright: no damage, no Fire Aspect/Flame, no tipped-arrow potions. If false, a failed roll is softened into a graze (see grazeOnLowRoll) instead of a clean whiff. Only a natural 1 always misses.")
                .define("failedAttackRollsMiss", false);
        // Ranges from -5 to 20, so a pack can also make hits harder; with the default 2, an
        // attacker with a +3 modifier rolls d20 + 5 against AC.
        ATTACK_ROLL_BONUS = BUILDER
                .comment("Flat bonus added to every attack roll, on top of the attacker's ability modifier. A proficiency stand-in: our attackers only get their ability modifier, so a small bonus keeps hit rates comfortable and stops AC from causing constant misses. Applies to players and mobs alike. 0 is pure ability modifier.")
                .defineInRange("attackRollBonus", 2, -5, 20);

        BUILDER.push("armor");
        ARMOR_AC_ENABLED = BUILDER
                .comment("Worn armor adds its catalog AC. Light keeps your full DEX bonus, medium caps it at +2, heavy ignores DEX.")
                .define("enabled", true);
        ARMOR_DAMAGE_REDUCTION = BUILDER
                .comment("If true, worn armor ALSO soaks damage using the vanilla armor/toughness curve, applied as the FINAL step of every hit — after the graze reduction — on top of raising AC. On by default so armor both makes swings harder to land (AC) and softens the ones that do. Turn off for pure D&D-style AC where a landed hit deals full rolled damage.")
                .define("damageReduction", true);
        ARMOR_STRENGTH_REQUIREMENTS = BUILDER
                .comment("Armor asks for a STR score. Under it you keep the AC but attack at disadvantage and move slower.")
                .define("strengthRequirements", true);
        // Ranges from 0.0 to 0.9; at 0.0 the slowdown disappears while the disadvantage described
        // for strengthRequirements still applies.
        ARMOR_ENCUMBERED_SPEED = BUILDER
                .comment("Movement penalty while wearing armor your STR cannot carry.")
                .defineInRange("encumberedSpeedPenalty", 0.15, 0.0, 0.9);
        SHIELD_AC = BUILDER
                .comment("AC added while a shield is in either hand.")
                .defineInRange("shieldAc", 2, 0, 10);
        SHIELD_BLOCK_ROLL = BUILDER
                .comment("A raised shield only holds if the attack roll failed to beat your AC. If false, vanilla blocking is untouched.")
                .define("shieldBlockRoll", true);

        // Worked example per the description: with AC 15, an attack total of 10 and divisor 2,
        // ceil(5 / 2) = 3, so the damage loses 1d3. A 6-damage swing still lands for at least 3,
        // while a 2-damage swing misses on a roll of 2 or 3.
        GRAZE_ON_LOW_ROLL = BUILDER
                .comment("When an attack roll fails to beat AC (and isn't a natural 1), the swing still lands as a graze instead of missing: its whole physical damage (weapon die + Sharpness/Power/etc.) is reduced by 1d(ceil((AC - attackTotal) / grazeExcessDivisor)). If that reduction meets or exceeds the physical damage, the swing misses. Vanilla armor reduction still applies afterward. This keeps AC meaningful without turning most hits into whiffs. Ignored when failedAttackRollsMiss is true.")
                .define("grazeOnLowRoll", true);
        // The minimum of 1 keeps the division defined; at the maximum of 10, any shortfall of 10
        // or less shrinks to a 1d1.
        GRAZE_EXCESS_DIVISOR = BUILDER
                .comment("Divides how far the roll fell under AC to size the graze die (rounded up). 1 means miss-by-8 = 1d8 (the full shortfall); 2 would halve it to 1d4. Lower is harsher.")
                .defineInRange("grazeExcessDivisor", 1, 1, 10);
        BUILDER.pop();

        BUILDER.push("unarmed");
        UNARMED_CAP = BUILDER
                .comment("Cap empty-hand (and non-weapon) hits so punching cannot outpace a real weapon. Items in #dnd_stats_core:unarmed_uncapped ignore this — that tag is the hook for later knuckle/wrap equipment.")
                .define("capEnabled", true);
        UNARMED_DIE = BUILDER
                .comment("Weapon die used while the cap is on. 1 is a vanilla punch.")
                .defineInRange("die", 1, 1, 20);
        // With the defaults (die 1, modifier off, ceiling 2.0), a punch rolls 1 and is clamped to
        // at most 2.0 whatever charge or crit is applied.
        UNARMED_MAX_DAMAGE = BUILDER
                .comment("Hard ceiling on unarmed HP after dice, modifier, and swing charge. Crits cannot exceed it either.")
                .defineInRange("maxDamage", 2.0, 0.0, 100.0);
        UNARMED_APPLY_MODIFIER = BUILDER
                .comment("If true, STR still adds to the punch (then the max-damage ceiling applies). If false, fists are the die alone.")
                .define("applyAbilityModifier", false);
        BUILDER.pop();

        BUILDER.push("pve");
        PVE_STUN_DC = BUILDER
                .comment("Stun attempt DC.")
                .defineInRange("stunDc", 15, 1, 30);
        // At the default 1.25, an 8-damage crit becomes 10; the floor of 1.0 means a crit never
        // deals less than a normal hit.
        PVE_CRIT_MULTIPLIER = BUILDER
                .comment("Damage multiplier on a critical hit. Minecraft analog of doubling damage dice — modifiers stay in the single number.")
                .defineInRange("critMultiplier", 1.25, 1.0, 3.0);
        // At 20 ticks per second, the default of 20 ticks is one second, and the 200-tick ceiling
        // is ten seconds.
        PVE_STUN_DURATION_TICKS = BUILDER
                .comment("Stun duration. Slowness VII (speed 0) + Weakness I.")
                .defineInRange("stunDurationTicks", 20, 1, 200);
        BOSSES_IMMUNE_TO_STUN = BUILDER
                .comment("Wither, Ender Dragon, Warden, and #dnd_stats_core:stun_immune mobs.")
                .define("bossesImmuneToStun", true);
        // With the default false, bosses take the full crit multiplier; when true, only the extra
        // damage is withheld.
        BOSSES_IMMUNE_TO_CRIT = BUILDER
                .comment("Same boss set cannot take crit extra damage if true. A nat 20 still hits.")
                .define("bossesImmuneToCrit", false);
        BUILDER.pop();

        BUILDER.push("pvp");
        // The PvP values carry no comment strings and reuse the pve key names, but they sit under
        // combat.pvp, so the two sets are tuned separately; their defaults match the PvE ones.
        PVP_STUN_DC = BUILDER.defineInRange("stunDc", 15, 1, 30);
        PVP_CRIT_MULTIPLIER = BUILDER.defineInRange("critMultiplier", 1.25, 1.0, 3.0);
        PVP_STUN_DURATION_TICKS = BUILDER.defineInRange("stunDurationTicks", 20, 1, 200);
        BUILDER.pop();
        // The second pop closes combat and returns to the root, so abilities becomes top-level;
        // dropping this pop would nest abilities inside combat.
        BUILDER.pop();

        // -------------------------------------------------------------- abilities

        BUILDER.push("abilities");
        BUILDER.push("dexterity");
        FALL_CHECK_ENABLED = BUILDER
                .comment("After the flat DEX cushion, roll DEX to roll with the landing and take no fall damage at all.")
                .define("fallCheck", true);
        // Per the description, with base 8, a fall 4 blocks past the height that first hurts asks
        // for DC 10.
        FALL_CHECK_BASE_DC = BUILDER
                .comment("DC for a fall that only just hurts. Every further 2 blocks adds 1.")
                .defineInRange("fallCheckBaseDc", 8, 1, 30);
        BUILDER.pop();

        BUILDER.push("charisma");
        PACIFY_ENABLED = BUILDER
                .comment("Sneak with an empty hand on an angry #dnd_stats_core:pacifiable mob to talk it down, and let #dnd_stats_core:negotiable mobs be reasoned with.")
                .define("pacifyEnabled", true);
        PACIFY_DC = BUILDER
                .comment("DC to calm a mob that is angry at you.")
                .defineInRange("pacifyDc", 13, 1, 30);
        // Kept separate from pacifyDc so illagers can be harder to calm; at the defaults, a +2
        // modifier needs 16 or more on the d20 against illagers, versus 11 against other mobs.
        PACIFY_ILLAGER_DC = BUILDER
                .comment("DC for illagers, rolled automatically when one picks you as a target.")
                .defineInRange("illagerDc", 18, 1, 30);
        // 1200 ticks is one minute, and the range runs from one second up to 24000 ticks, one full
        // in-game day.
        PACIFY_CALM_TICKS = BUILDER
                .comment("How long a calmed mob leaves you alone.")
                .defineInRange("calmTicks", 1200, 20, 24000);
        PACIFY_COOLDOWN_TICKS = BUILDER
                .comment("Wait after a failed attempt before that mob will listen again.")
                .defineInRange("cooldownTicks", 200, 20, 6000);
        CHA_STOCK = BUILDER
                .comment("High CHA unlocks one private deal on the left of the villager screen. " +
                        "Other players opening the same villager never see it. Each villager rolls " +
                        "one item from its profession pool.")
                .define("stockEnabled", true);
        // A score of 14 gives +2 by the usual (score - 10) / 2 rule, while a threshold of 12 would
        // also admit +1 characters.
        CHA_STOCK_MIN_SCORE = BUILDER
                .comment("Lowest Charisma score that sees the extra stock. 14 is a +2 modifier, same gate as table/anvil overcap.")
                .defineInRange("stockMinScore", 14, 1, 30);
        CHA_STOCK_MAX_OFFERS = BUILDER
                .comment("Kept for packs; the trading screen still shows a single private deal.")
                .defineInRange("stockMaxOffers", 1, 0, 8);
        BUILDER.pop();

        BUILDER.push("intelligence");
        BREW_UPGRADE = BUILDER
                .comment("INT check when taking a potion from a brewing stand. Pass and it comes out one glowstone level higher (harming → harming II). Already-II brews stay put.")
                .define("brewUpgrade", true);
        // At the default DC 14, a +2 INT modifier needs a natural 12 or better, which is nine
        // faces, or 45%.
        BREW_UPGRADE_DC = BUILDER
                .comment("DC to brew one level higher.")
                .defineInRange("brewUpgradeDc", 14, 1, 30);
        BUILDER.pop();

        BUILDER.push("wisdom");
        POTION_BOOST = BUILDER
                .comment("WIS check when a potion die lands (harming, healing, splash). Pass and the effect gains an extra 1d4. Poison/wither ticks are not boosted.")
                .define("potionBoost", true);
        POTION_BOOST_DC = BUILDER
                .comment("DC for the extra potion die.")
                .defineInRange("potionBoostDc", 13, 1, 30);
        // The range of 2 to 12 allows a d2 through a d12; at the default 4, a passed check adds 1
        // to 4, averaging 2.5.
        POTION_BOOST_DIE = BUILDER
                .comment("Extra die size added on a passed WIS check.")
                .defineInRange("potionBoostDie", 4, 2, 12);
        // This pop and the next close wisdom and then abilities, leaving the builder at its root
        // before build().
        BUILDER.pop();
        BUILDER.pop();

        SPEC = BUILDER.build();
    }

    private ValdeLorConfig() {
    }
}
