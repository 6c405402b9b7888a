package com.valdelor.core.api;

import com.valdelor.core.armor.ArmorCatalog;
import com.valdelor.core.armor.ArmorEncumbrance;
import com.valdelor.core.armor.ArmorRating;
import com.valdelor.core.attachment.ModAttachments;
import com.valdelor.core.attachment.PlayerStats;
import com.valdelor.core.check.CheckEngine;
import com.valdelor.core.check.CheckFeedback;
import com.valdelor.core.check.ServerRolls;
import com.valdelor.core.combat.MobStats;
import com.valdelor.core.config.ValdeLorConfig;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.fml.ModList;

/**
 * Public entry point for other mods. Depend on this soft (check {@link #isLoaded()}).
 * Checks and attack rolls are resolved by {@link CheckEngine}.
 */
public final class ValdeLor {
    public static final String MOD_ID = "dnd_stats_core";

    private ValdeLor() {}

    public static boolean isLoaded() {
        return ModList.get().isLoaded(MOD_ID);
    }

    public static PlayerStats statsOf(Player player) {
        return player.getData(ModAttachments.PLAYER_STATS);
    }

    /**
     * The six ability scores for any entity: a player's stats attachment, or a
     * mob's scores from {@link MobStats}.
     */
    public static AbilityScores scoresOf(LivingEntity entity) {
        // Players read their attachment; every other entity gets its scores from MobStats.
        if (entity instanceof Player player) {
            var stats = statsOf(player);
            return new AbilityScores(stats.strength(), stats.dexterity(), stats.constitution(),
                    stats.intelligence(), stats.wisdom(), stats.charisma());
        }
        return MobStats.scoresOf(entity);
    }

    // --- Uniform accessors for players and mobs. ---

    public static int getScore(Player player, StatType stat) { return getScore((LivingEntity) player, stat); }

    public static int getScore(LivingEntity entity, StatType stat) {
        return scoresOf(entity).get(stat);
    }

    /**
     * The cast selects the LivingEntity overload. Without it the call would resolve to this Player
     * overload and recurse forever.
     */
    public static int getModifier(Player player, StatType stat) { return getModifier((LivingEntity) player, stat); }

    public static int getModifier(LivingEntity entity, StatType stat) {
        // With progression off every modifier is 0, so checks, attacks and the AC DEX term all use
        // the bare roll. getScore still reports the real score.
        if (!ValdeLorConfig.PROGRESSION_ENABLED.get()) return 0;
        return scoresOf(entity).modifier(stat);
    }

    /** Armor class from the entity's armor rating, the configured base AC and its DEX modifier. */
    public static int armorClass(LivingEntity entity) {
        // The DEX term goes through getModifier, so it is 0 when progression is disabled.
        return armorRating(entity).armorClass(
                ValdeLorConfig.BASE_AC.get(), getModifier(entity, StatType.DEXTERITY));
    }

    /**
     * How much armor this entity wears — the raw {@link ArmorRating} behind
     * {@link #armorClass(LivingEntity)}.
     */
    public static ArmorRating armorRating(LivingEntity entity) {
        return ArmorCatalog.rate(entity);
    }

    /** True when the entity is currently encumbered. */
    public static boolean isEncumbered(LivingEntity entity) {
        return ArmorEncumbrance.isEncumbered(entity);
    }

    /** Live server-side check. Returns its result. */
    public static CheckResult performCheck(Player player, StatType stat, int dc) {
        return performCheck((LivingEntity) player, stat, dc);
    }

    public static CheckResult performCheck(LivingEntity entity, StatType stat, int dc) {
        // Short overloads roll with no advantage and keep only the result, dropping the dice.
        return performCheck(entity, stat, dc, RollAdvantage.NONE).result();
    }

    /** Live server-side, advantage/disadvantage-aware check returning the full outcome. */
    public static CheckOutcome performCheck(Player player, StatType stat, int dc, RollAdvantage advantage) {
        return performCheck((LivingEntity) player, stat, dc, advantage);
    }

    public static CheckOutcome performCheck(LivingEntity entity, StatType stat, int dc, RollAdvantage advantage) {
        // Throws before any die is drawn, so a client-side call consumes no randomness.
        requireServer(entity);
        CheckOutcome outcome = CheckEngine.performCheck(
                getModifier(entity, stat), dc, advantage, liveDice(entity));
        // Feedback is sent only on a pass. A failure returns its outcome with no message.
        if (outcome.result().passed()) CheckFeedback.passed(entity, stat, outcome);
        return outcome;
    }

    /** A saving throw is resolved as a check against a stat. */
    public static CheckResult performSavingThrow(Player player, StatType stat, int dc) {
        return performSavingThrow((LivingEntity) player, stat, dc);
    }

    public static CheckResult performSavingThrow(LivingEntity entity, StatType stat, int dc) {
        return performSavingThrow(entity, stat, dc, RollAdvantage.NONE).result();
    }

    public static CheckOutcome performSavingThrow(Player player, StatType stat, int dc, RollAdvantage advantage) {
        return performSavingThrow((LivingEntity) player, stat, dc, advantage);
    }

    public static CheckOutcome performSavingThrow(LivingEntity entity, StatType stat, int dc, RollAdvantage advantage) {
        // Identical to performCheck, including the pass feedback. Saves and checks differ only in
        // name.
        return performCheck(entity, stat, dc, advantage);
    }

    /** Live contested check resolved on the server from both actors' real stats. */
    public static OpposedResult performOpposedCheck(
            Player attacker, StatType attackerStat, Player defender, StatType defenderStat) {
        return performOpposedCheck((LivingEntity) attacker, attackerStat, (LivingEntity) defender, defenderStat);
    }

    public static OpposedResult performOpposedCheck(
            LivingEntity attacker, StatType attackerStat,
            LivingEntity defender, StatType defenderStat) {
        return performOpposedCheck(attacker, attackerStat, defender, defenderStat,
                RollAdvantage.NONE, RollAdvantage.NONE).result();
    }

    /** Contested check returning the full outcome, with per-actor advantage/disadvantage. */
    public static OpposedOutcome performOpposedCheck(
            Player attacker, StatType attackerStat, Player defender, StatType defenderStat,
            RollAdvantage attackerAdvantage, RollAdvantage defenderAdvantage) {
        return performOpposedCheck((LivingEntity) attacker, attackerStat, (LivingEntity) defender, defenderStat,
                attackerAdvantage, defenderAdvantage);
    }

    public static OpposedOutcome performOpposedCheck(
            LivingEntity attacker, StatType attackerStat,
            LivingEntity defender, StatType defenderStat,
            RollAdvantage attackerAdvantage, RollAdvantage defenderAdvantage) {
        requireServer(attacker);
        // Both sides roll from the attacker's random source, and only the attacker is checked for
        // server side.
        OpposedOutcome outcome = CheckEngine.performOpposedCheck(
                getModifier(attacker, attackerStat),
                getModifier(defender, defenderStat),
                attackerAdvantage, defenderAdvantage,
                liveDice(attacker));
        // Only ATTACKER_WINS credits the attacker. Every other result sends feedback for the
        // defender.
        if (outcome.result() == OpposedResult.ATTACKER_WINS) {
            CheckFeedback.opposedWin(attacker, attackerStat,
                    outcome.attackerNatural(), outcome.attackerTotal(), defenderStat, outcome.defenderTotal());
        } else {
            CheckFeedback.opposedWin(defender, defenderStat,
                    outcome.defenderNatural(), outcome.defenderTotal(), attackerStat, outcome.attackerTotal());
        }
        return outcome;
    }

    /**
     * Live server-side attack roll against {@code defender}'s AC. {@code attackStat}
     * drives the modifier, plus the configured attack bonus.
     */
    public static AttackOutcome performAttackRoll(LivingEntity attacker, StatType attackStat, LivingEntity defender) {
        return performAttackRoll(attacker, attackStat, defender, RollAdvantage.NONE);
    }

    public static AttackOutcome performAttackRoll(
            LivingEntity attacker, StatType attackStat, LivingEntity defender, RollAdvantage advantage) {
        requireServer(attacker);
        // Attack dice come from ServerRolls keyed by the attacker's UUID, not liveDice. The
        // modifier includes the configured bonus: DEX +3 with a bonus of 2 rolls at +5.
        return CheckEngine.performAttackRoll(
                getModifier(attacker, attackStat) + ValdeLorConfig.ATTACK_ROLL_BONUS.get(),
                armorClass(defender),
                ValdeLorConfig.CRIT_THRESHOLD.get(),
                withEncumbrance(attacker, advantage),
                ServerRolls.attackDice(attacker.getUUID()));
    }

    /**
     * Folds encumbrance into an attacker's advantage state: an encumbered attacker
     * loses advantage, and otherwise rolls at disadvantage.
     */
    private static RollAdvantage withEncumbrance(LivingEntity attacker, RollAdvantage advantage) {
        if (!isEncumbered(attacker)) return advantage;
        // Encumbrance steps the state down one notch. ADVANTAGE becomes NONE, NONE becomes
        // DISADVANTAGE, and DISADVANTAGE stays as it is.
        return advantage == RollAdvantage.ADVANTAGE ? RollAdvantage.NONE : RollAdvantage.DISADVANTAGE;
    }

    private static void requireServer(LivingEntity entity) {
        if (entity.level().isClientSide) {
            throw new IllegalStateException("Checks and attack rolls must run on the server");
        }
    }

    /** Die-roll source for one live check: the entity's own random source. */
    public static CheckEngine.Dice liveDice(LivingEntity entity) {
        // Each draw uses the entity's own random source, so live checks advance that entity's
        // sequence.
        return entity.getRandom()::nextInt;
    }
}
