/*
 * Sends allocation submissions from the client and reads the server's chat replies. A submission
 * is rejected when it does not spend the full 27-point budget and is accepted when it does. A
 * later submission is refused once the scores are set.
 */
package com.valdelor.core.network;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.valdelor.core.GameTest;
import com.valdelor.core.api.StatType;
import com.valdelor.core.client.ClientStatsCache;

import java.util.List;

import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

/** On the server, a submission that does not spend 27 points, then a second one after allocating. */
class SubmitAllocationPayloadTest extends GameTest {
    @Test
    void invalidThenAlreadyAllocated() {
        // In standard point-buy 15 costs 9 and 14 costs 7, so 9 + 9 + 7 = 25 of 27 are spent and 2
        // remain.
        PacketDistributor.sendToServer(new SubmitAllocationPayload(new int[] {15, 15, 14, 8, 8, 8}, StatType.STRENGTH, StatType.DEXTERITY));
        assertEquals("Spend all 27 points. 2 remaining.", lastChat());
        run("/valdelor");
        // The rejected submission leaves the player unallocated.
        assertEquals("You have not allocated your ability scores yet. Use /valdelor allocate.", lastChat());

        // 9 + 9 + 9 = 27 spends the whole budget.
        PacketDistributor.sendToServer(new SubmitAllocationPayload(new int[] {15, 15, 15, 8, 8, 8}, StatType.STRENGTH, StatType.DEXTERITY));
        assertEquals("Ability scores allocated.", lastChat());
        PacketDistributor.sendToServer(new SubmitAllocationPayload(new int[] {8, 8, 8, 15, 15, 15}, StatType.CHARISMA, StatType.WISDOM));
        assertEquals("Your ability scores are already allocated.", lastChat());
        // The first submission stands: STR 15 plus the +2 is 17, and DEX 15 plus the second bonus
        // is 16.
        assertEquals(17, ClientStatsCache.get().get(StatType.STRENGTH));
        run("/valdelor");
        assertEquals(List.of("STR 17 (+3)  DEX 16 (+3)  CON 15 (+2)  INT 8 (-1)  WIS 8 (-1)  CHA 8 (-1)"), chat().subList(chat().size() - 1, chat().size()));
    }
}
