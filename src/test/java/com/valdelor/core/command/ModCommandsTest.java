/*
 * Checks the player-facing /valdelor branches. The bare command prints the sheet line, followed by
 * a reminder while scores are unallocated. allocate opens the allocation screen only before scores
 * are set. The console is refused both branches.
 */
package com.valdelor.core.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.valdelor.core.GameTest;
import com.valdelor.core.client.AllocationScreen;

import java.util.List;

import org.junit.jupiter.api.Test;

/** /valdelor shows the sheet line, /valdelor allocate opens the allocation screen. */
class ModCommandsTest extends GameTest {
    private static final String NAG = "You have not allocated your ability scores yet. Use /valdelor allocate.";

    @Test
    void sheetLineAndNagWhileUnallocated() {
        run("/valdelor");
        // Unallocated scores all read 8 (−1), and the reminder comes right after the sheet line as
        // the newest chat.
        assertEquals(List.of("STR 8 (-1)  DEX 8 (-1)  CON 8 (-1)  INT 8 (-1)  WIS 8 (-1)  CHA 8 (-1)", NAG), chat().subList(chat().size() - 2, chat().size()));
        run("/valdelor set str 15");
        // After set has changed a score the reminder no longer follows. Chat is cleared first so
        // the whole output can be compared.
        chat().clear();
        run("/valdelor");
        assertEquals(List.of("STR 15 (+2)  DEX 8 (-1)  CON 8 (-1)  INT 8 (-1)  WIS 8 (-1)  CHA 8 (-1)"), chat());
    }

    @Test
    void allocateOpensTheScreenOnlyWhileUnallocated() {
        // Clearing the screen first means the assertion shows that allocate itself opened it.
        client.setScreen(null);
        run("/valdelor allocate");
        assertInstanceOf(AllocationScreen.class, client.screen);
        client.setScreen(null);
        // After setall, allocate opens nothing and replies with a message instead.
        run("/valdelor setall 12");
        run("/valdelor allocate");
        assertNull(client.screen);
        assertEquals("Your ability scores are already allocated.", lastChat());
    }

    @Test
    void consoleIsNotAPlayer() {
        var server = game.server();
        server.getCommands().performPrefixedCommand(server.createCommandSourceStack(), "/valdelor");
        server.getCommands().performPrefixedCommand(server.createCommandSourceStack(), "/valdelor allocate");
        assertEquals(List.of("Players only.", "Players only."), server.console);
    }
}
