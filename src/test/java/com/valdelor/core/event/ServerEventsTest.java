/*
 * Checks the server start and stop hooks. Starting a server seeds each player's attack dice from
 * the world seed, so one seed and one player ID give the same d20 sequence. Combat debug overrides
 * are cleared on both stop and start.
 */
package com.valdelor.core.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import com.valdelor.core.check.CheckEngine;
import com.valdelor.core.check.ServerRolls;
import com.valdelor.core.combat.CombatDebug;

import host.Example;
import host.Launcher;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** Server start seeds the dice from the world seed and resets per-world state; stop clears it. */
class ServerEventsTest {
    /**
     * Starts a world, draws eight values from the player's attack dice and stops again, so each
     * call begins from a fresh start.
     */
    private static List<Integer> d20s(Launcher game, long seed) {
        game.startServer(seed);
        CheckEngine.Dice dice = ServerRolls.attackDice(Example.PLAYER_ID);
        List<Integer> rolls = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            rolls.add(dice.nextInt(1, 21));
        }
        game.stopServer();
        return rolls;
    }

    @Test
    void sameSeedAndPlayerGiveTheSameD20s() {
        try (Launcher game = Launcher.boot()) {
            List<Integer> first = d20s(game, 42L);
            // A second start with the same seed repeats the sequence, while seed 43 changes it.
            assertEquals(first, d20s(game, 42L));
            assertNotEquals(first, d20s(game, 43L));
        }
    }

    @Test
    void startAndStopForgetTheLastWorldsState() {
        try (Launcher game = Launcher.boot()) {
            game.startServer(Example.SEED);
            var player = game.login(Example.PLAYER, Example.PLAYER_ID, 4);
            game.command(player, "/valdelor debug crit always");
            assertEquals("crit=always stun=off miss=off", CombatDebug.describe(Example.PLAYER_ID));
            game.stopServer();
            // Stopping the server resets the override set during play.
            assertEquals("crit=off stun=off miss=off", CombatDebug.describe(Example.PLAYER_ID));
            // An override set while no server runs is still cleared by the next start.
            CombatDebug.set(Example.PLAYER_ID, CombatDebug.Kind.MISS, CombatDebug.Mode.ONCE);
            game.startServer(Example.SEED);
            assertEquals("crit=off stun=off miss=off", CombatDebug.describe(Example.PLAYER_ID));
        }
    }
}
