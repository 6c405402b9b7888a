/*
 * Checks that CON raises max health and DEX raises movement speed. It follows both through stat
 * changes, a respawn into a new player object and a fresh login.
 */
package com.valdelor.core.stats;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.valdelor.core.GameTest;
import com.valdelor.core.api.StatType;
import com.valdelor.core.client.ClientStatsCache;
import com.valdelor.core.network.SubmitAllocationPayload;

import host.Example;

import java.util.Optional;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

/** CON and DEX on the body, kept through respawn, death and a new login. */
class PlayerStatAttributesTest extends GameTest {
    private static final String SHEET = "STR 8 (-1)  DEX 17 (+3)  CON 16 (+3)  INT 8 (-1)  WIS 8 (-1)  CHA 15 (+2)";

    private static double speed(ServerPlayer player) {
        return player.getAttribute(Attributes.MOVEMENT_SPEED).getValue();
    }

    @Test
    void conHealthAndDexSpeed() {
        // Unallocated defaults: 20 health and base speed 0.1.
        assertEquals(20.0F, player.getMaxHealth());
        assertEquals(0.1, speed(player), 1e-9);
        run("/valdelor set con 14");
        run("/valdelor set dex 16");
        // CON 14 (+2) adds 4 health, and current health follows to 24.
        assertEquals(24.0F, player.getMaxHealth());
        assertEquals(24.0F, player.getHealth());
        // DEX 16 (+3) gives 0.112.
        assertEquals(0.112, speed(player), 1e-9);

        // A negative modifier takes nothing away; lowering CON clamps health to the smaller pool.
        run("/valdelor set con 3");
        run("/valdelor set dex 1");
        assertEquals(20.0F, player.getMaxHealth());
        assertEquals(20.0F, player.getHealth());
        assertEquals(0.1, speed(player), 1e-9);
    }

    @Test
    void keptThroughDeathRespawnAndLogin() {
        // The submission gives DEX 15 + 2 = 17 and CON 15 + 1 = 16, each +3 as the sheet shows.
        PacketDistributor.sendToServer(new SubmitAllocationPayload(new int[] {8, 15, 15, 8, 8, 15}, StatType.DEXTERITY, StatType.CONSTITUTION));
        ServerPlayer respawned = game.server().getPlayerList().respawn(player, false);
        assertNotSame(player, respawned);
        // CON +3 gives 20 + 6 = 26.
        assertEquals(26.0F, respawned.getMaxHealth());
        assertEquals(26.0F, respawned.getHealth());
        assertEquals(0.112, speed(respawned), 1e-9);
        chat().clear();
        run("/valdelor");
        // The sheet is unchanged after the respawn.
        assertEquals(SHEET, lastChat());

        game.logout(respawned);
        player = game.login(Example.PLAYER, Example.PLAYER_ID, 4);
        // The player is still allocated, so login opens no screen.
        assertNull(client.screen);
        // The +2 choice reaches the client again after login.
        assertEquals(Optional.of(StatType.DEXTERITY), ClientStatsCache.get().plusTwo());
        assertEquals(26.0F, player.getMaxHealth());
        assertEquals(0.112, speed(player), 1e-9);
        run("/valdelor");
        assertEquals(SHEET, lastChat());
    }
}
