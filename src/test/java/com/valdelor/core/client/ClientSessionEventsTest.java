package com.valdelor.core.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valdelor.core.GameTest;
import com.valdelor.core.armor.ArmorSummary;

import host.Example;

import java.util.List;

import net.minecraft.world.entity.Entity;

import org.junit.jupiter.api.Test;

/**
 * Logging out and in again clears the client caches of the last session. (The dice and the Charisma deal are
 * cleared too, but unseen here: the dice lookups fall back to the catalogues the integrated server shares, and
 * the deal is also reset when the trade screen closes.)
 */
class ClientSessionEventsTest extends GameTest {
    /**
     * Both assertions compare these five flags by position. Each is true in its cleared state,
     * except the first, which is true while stats are allocated.
     */
    private List<Object> caches(int mobId) {
        long now = player.level().getGameTime();
        return List.of(ClientStatsCache.get().allocated(), ClientArmorCache.get() == ArmorSummary.UNKNOWN,
                CombatRollLog.current(now).isEmpty(), CombatPopups.current(now).isEmpty(),
                ClientMobStats.get(mobId) == null);
    }

    @Test
    void loggingOutAndInClearsTheClientCaches() {
        run("/valdelor setall 14");
        run("equip chest minecraft:iron_chestplate");
        Entity zombie = spawn("minecraft:zombie");
        run("look " + zombie.getId());
        // A forced crit makes the attack land, so the roll log and the popups are filled before
        // logging out.
        run("/valdelor debug crit once");
        run("attack " + zombie.getId());
        run("tick");
        assertEquals(List.of(true, false, false, false, false), caches(zombie.getId()));

        game.logout(player);
        assertEquals(List.of(false, true, true, true, true), caches(zombie.getId()));
        player = game.login(Example.PLAYER, Example.PLAYER_ID, 4);
        assertTrue(ClientStatsCache.get().allocated(), "the new session syncs the stats again");
        // The CRIT row of the earlier session must not come back after logging in again.
        assertTrue(client.renderGui(0, 0).texts().stream().noneMatch(t -> t.startsWith("CRIT")));
    }
}
