/*
 * Checks the login and tick handlers that run on players. On login the server syncs stats, and an
 * unallocated player gets an open-allocation payload and the allocation screen. Each tick while
 * the player is unallocated drives a repeating action-bar nag and a reopen of the screen, and
 * allocating stops both. The last test shows that logout discards the player's dice pool, so rolls
 * after it start the same sequence again.
 */
package com.valdelor.core.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.valdelor.core.GameTest;
import com.valdelor.core.api.StatType;
import com.valdelor.core.api.ValdeLor;
import com.valdelor.core.client.AllocationScreen;
import com.valdelor.core.network.OpenAllocationPayload;
import com.valdelor.core.network.SyncStatsPayload;

import host.Example;

import java.util.List;

import net.minecraft.world.entity.LivingEntity;

import org.junit.jupiter.api.Test;

/** Login syncs the stats and prompts an unallocated player; the nag and reopen ticks; logout unbinds the dice. */
class PlayerEventsTest extends GameTest {
    private static final String NAG = "[action bar] You have not allocated your ability scores yet. Use /valdelor allocate.";

    @Test
    void loginPromptsAndTicksNagUntilAllocated() {
        // Keeps only the two login payloads of interest, in send order, so index 0 is the sync and
        // index 1 is the prompt.
        List<Object> sent = player.connection.payloads.stream()
                .filter(p -> p instanceof SyncStatsPayload || p instanceof OpenAllocationPayload).map(p -> (Object) p).toList();
        assertFalse(((SyncStatsPayload) sent.get(0)).stats().allocated());
        assertInstanceOf(OpenAllocationPayload.class, sent.get(1));
        assertInstanceOf(AllocationScreen.class, client.screen);

        // Closing the screen starts the wait before the screen comes back.
        run("press Escape");
        run("tick 299");
        assertFalse(chat().contains(NAG));
        run("tick");
        // The nag fires on exactly the 300th tick, not the 299th.
        assertEquals(List.of(NAG), chat());
        run("tick 899");
        assertNull(client.screen);
        run("tick");
        assertInstanceOf(AllocationScreen.class, client.screen);
        // By tick 1200 the screen has reopened, and nags at 300, 600, 900 and 1200 make four
        // lines.
        assertEquals(List.of(NAG, NAG, NAG, NAG), chat());

        // Allocated: no nag, no reopen, and no screen on the next login either.
        run("/valdelor setall 10");
        chat().clear();
        // A whole reopen period passes with no nag and no screen.
        run("tick 1200");
        assertEquals(List.of(), chat());
        assertNull(client.screen);
        game.logout(player);
        player = game.login(Example.PLAYER, Example.PLAYER_ID, 4);
        assertNull(client.screen);
        // A login after allocation sends no open-allocation payload.
        assertFalse(player.connection.payloads.stream().anyMatch(p -> p instanceof OpenAllocationPayload));
    }

    @Test
    void logoutUnbindsTheDice() {
        LivingEntity zombie = spawn("minecraft:zombie");
        // Two attack rolls draw the first two d20s from the pool bound at login.
        int first = ValdeLor.performAttackRoll(player, StatType.STRENGTH, zombie).natural();
        int second = ValdeLor.performAttackRoll(player, StatType.STRENGTH, zombie).natural();
        game.logout(player);
        // A fresh pool after logout: the d20s start over rather than going on from the third.
        assertEquals(List.of(first, second), List.of(
                ValdeLor.performAttackRoll(player, StatType.STRENGTH, zombie).natural(),
                ValdeLor.performAttackRoll(player, StatType.STRENGTH, zombie).natural()));
    }
}
