/*
 * Drives the public check and attack-roll API on a live game and checks what the player's client
 * receives. Checks against DC 100 and DC -100 make the outcome depend only on the natural roll.
 * Attack rolls are predicted by a RollPool built from the same seed ServerRolls gives the zombie,
 * so its draws line up with the server's. Opposed checks are read back through the client's roll
 * log, and calls with the client's own player must throw. Client effects are read from
 * CombatRollLog and CombatPopups at the client level's current game time.
 */
package com.valdelor.core.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valdelor.core.GameTest;
import com.valdelor.core.check.CheckEngine;
import com.valdelor.core.check.RollPool;
import com.valdelor.core.check.ServerRolls;
import com.valdelor.core.client.CombatPopups;
import com.valdelor.core.client.CombatRollLog;
import com.valdelor.core.config.ValdeLorConfig;
import com.valdelor.core.network.CheckLogPayload;
import com.valdelor.core.network.CombatPopupPayload;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Mob;

import org.junit.jupiter.api.Test;

/** The public check and attack-roll API on live entities, and what the player's client is told. */
class ValdeLorTest extends GameTest {
    private CheckLogPayload lastCheckLog() {
        // Takes the check from the first entry the client roll log holds at the current game time;
        // the assertions treat it as the latest check.
        return CombatRollLog.current(client.level.getGameTime()).getFirst().check();
    }

    @Test
    void checksFollowTheNaturalRollAndAPassIsAnnounced() {
        // Against DC 100 only a natural 20 passes; against DC -100 only a natural 1 fails.
        List<CheckOutcome> passed = new ArrayList<>();
        boolean sawTwenty = false;
        boolean sawOne = false;
        // Sixty rounds of both rolls; the loop requires at least one natural 20 and one natural 1
        // to appear in that span.
        for (int i = 0; i < 60; i++) {
            CheckOutcome hard = ValdeLor.performCheck(player, StatType.STRENGTH, 100, RollAdvantage.NONE);
            CheckOutcome easy = ValdeLor.performSavingThrow(player, StatType.DEXTERITY, -100, RollAdvantage.NONE);
            // A critical success must occur exactly when the natural roll is 20, and a critical
            // failure exactly when it is 1.
            assertEquals(hard.natural() == 20, hard.result() == CheckResult.CRITICAL_SUCCESS);
            assertEquals(easy.natural() == 1, easy.result() == CheckResult.CRITICAL_FAILURE);
            // DEX 8 gives a modifier of -1, so a natural 12 totals 11.
            assertEquals(easy.natural() - 1, easy.total()); // DEX 8
            sawTwenty |= hard.natural() == 20;
            sawOne |= easy.natural() == 1;
            for (CheckOutcome outcome : List.of(hard, easy)) {
                if (outcome.result().passed()) {
                    passed.add(outcome);
                }
            }
        }
        assertTrue(sawTwenty && sawOne);
        // Each pass rolls the dice sound, pops the total over the player and logs the roll on the client.
        assertEquals(passed.size(), player.serverLevel().sounds.stream().filter(s -> s.startsWith("dnd_stats_core:dice_roll @")).count());
        CheckOutcome last = passed.getLast();
        // The expected entry names DEX and DC -100, the saving throw that follows the strength
        // check in each round.
        assertEquals(new CheckLogPayload("DEX", last.natural(), last.total(), -100, false, false, "", 0), lastCheckLog());
        CombatPopupPayload popup = CombatPopups.current(client.level.getGameTime()).getLast().payload();
        assertEquals(player.getId(), popup.entityId());
        assertEquals(CombatPopupPayload.BADGE_DICE, popup.badge());
        assertEquals(last.total(), popup.damage());
    }

    @Test
    void attackRollsOpposedChecksAndTheServerGuard() {
        Mob zombie = spawn("minecraft:zombie");
        // The zombie's d20s, as its own pool will serve them.
        CheckEngine.Dice d20 = new RollPool(RandomSource.create(ServerRolls.seedFor(zombie.getUUID()))::nextInt).asD20Dice();
        // These config values stay set for the rest of this game; the +20 bonus and threshold 2
        // make both rolls below critical hits.
        ValdeLorConfig.ATTACK_ROLL_BONUS.set(20);
        ValdeLorConfig.CRIT_THRESHOLD.set(2);
        AttackOutcome best = ValdeLor.performAttackRoll(zombie, StatType.STRENGTH, player, RollAdvantage.ADVANTAGE);
        // Advantage keeps the higher of two draws, and the total adds the zombie's STR modifier
        // and the +20 bonus.
        assertEquals(Math.max(d20.nextInt(1, 21), d20.nextInt(1, 21)), best.natural());
        assertEquals(best.natural() + ValdeLor.getModifier(zombie, StatType.STRENGTH) + 20, best.total());
        assertEquals(ValdeLor.armorClass(player), best.armorClass());
        assertEquals(AttackResult.CRITICAL_HIT, best.result());
        AttackOutcome worst = ValdeLor.performAttackRoll(zombie, StatType.STRENGTH, player, RollAdvantage.DISADVANTAGE);
        // Disadvantage keeps the lower of the next two draws.
        assertEquals(Math.min(d20.nextInt(1, 21), d20.nextInt(1, 21)), worst.natural());
        assertEquals(AttackResult.CRITICAL_HIT, worst.result());

        // Whoever wins a contest, the player's client logs it.
        OpposedOutcome contest = ValdeLor.performOpposedCheck(player, StatType.STRENGTH, zombie, StatType.CONSTITUTION,
                RollAdvantage.NONE, RollAdvantage.NONE);
        boolean playerWon = contest.result() == OpposedResult.ATTACKER_WINS;
        CheckLogPayload entry = lastCheckLog();
        assertTrue(entry.opposed());
        // The log entry carries the winner's stat and the loser's total: STR and the zombie's
        // total when the player wins, otherwise CON and the player's total.
        assertEquals(playerWon ? "STR" : "CON", entry.stat());
        assertEquals(playerWon ? contest.defenderTotal() : contest.attackerTotal(), entry.vsTotal());

        // The client's own player lives in the client level: no rolls there.
        assertThrows(IllegalStateException.class, () -> ValdeLor.performCheck(client.player, StatType.STRENGTH, 10));
        // Each entry point must throw IllegalStateException for an entity in the client level.
        assertThrows(IllegalStateException.class, () -> ValdeLor.performAttackRoll(client.player, StatType.STRENGTH, zombie));
        assertThrows(IllegalStateException.class, () -> ValdeLor.performOpposedCheck(client.player, StatType.STRENGTH, player, StatType.STRENGTH));
    }
}
