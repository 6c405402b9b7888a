/*
 * Drives the admin branches of /valdelor as Dev (the player with a client), as Guest (a second
 * player with no client) and as the server console, then checks the chat replies, the stats synced
 * to clients and the payloads queued on each connection. Dev's scores are read back through
 * ClientStatsCache. Guest's scores are read from the newest SyncStatsPayload on its connection,
 * because Guest has no client. Tests that need Guest log it in through guest, and the op level
 * they pass decides whether Guest may use the gated branches. The tests cover permission gating,
 * parsing of stat names and suggestions, the per-player debug overrides, and the check log and
 * popup from a debug roll.
 */
package com.valdelor.core.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valdelor.core.GameTest;
import com.valdelor.core.attachment.ModAttachments;
import com.valdelor.core.attachment.PlayerStats;
import com.valdelor.core.client.AllocationScreen;
import com.valdelor.core.client.ClientStatsCache;
import com.valdelor.core.network.CheckLogPayload;
import com.valdelor.core.network.CombatPopupPayload;
import com.valdelor.core.network.OpenAllocationPayload;
import com.valdelor.core.network.SyncStatsPayload;

import com.mojang.brigadier.suggestion.Suggestion;

import java.util.List;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

/** The admin branches of /valdelor. */
class AdminCommandsTest extends GameTest {
    /**
     * The reply expected whenever a stat name cannot be parsed, whether by set or by debug roll.
     */
    private static final String UNKNOWN = "Unknown ability score. Use a name like strength or an abbreviation like STR.";

    /** Runs a line as Dev and returns the last chat line. */
    private String say(String line) {
        run(line);
        return lastChat();
    }

    /**
     * Guest's UUID is derived from a fixed name string, so each login gets the same identity. With
     * no client attached, Guest's connection payloads and messages are the only record of what it
     * was sent.
     */
    private ServerPlayer guest(int opLevel) {
        return game.loginWithoutClient("Guest", UUID.nameUUIDFromBytes("OfflinePlayer:Guest".getBytes()), opLevel);
    }

    /**
     * fromEnd counts back from the newest payload: 0 is the newest and 1 is the one before it. The
     * call throws if fewer than fromEnd + 1 payloads were sent.
     */
    private static CustomPacketPayload last(ServerPlayer player, int fromEnd) {
        List<CustomPacketPayload> sent = player.connection.payloads;
        return sent.get(sent.size() - 1 - fromEnd);
    }

    @Test
    void setAddSetallResetOnSelfAndOnANamedPlayer() {
        // The expected modifiers in these replies all match floor((score − 10) / 2). For example,
        // 18 gives +4, 5 gives −3 and 1 gives −5.
        assertEquals("Set Dev's STR to 18 (+4).", say("/valdelor set str 18"));
        assertEquals(18, ClientStatsCache.get().strength());
        // Unallocated DEX starts at 8, so adding −3 leaves 5.
        assertEquals("Changed Dev's DEX by -3 to 5 (-3).", say("/valdelor add dex -3"));
        // Adding −20 to 5 would give −15, but the score stops at 1. The reply still reports the
        // requested change of −20.
        assertEquals("Changed Dev's DEX by -20 to 1 (-5).", say("/valdelor add dex -20"));
        assertEquals("Set all of Dev's ability scores to 12.", say("/valdelor setall 12"));
        // setall gives the same record as UNALLOCATED.withAll(12) and opens no screen. reset
        // instead restores UNALLOCATED exactly and opens the AllocationScreen on Dev's client.
        assertEquals(PlayerStats.UNALLOCATED.withAll(12), ClientStatsCache.get());
        assertNull(client.screen);
        assertEquals("Reset Dev's ability scores; they must allocate them again.", say("/valdelor reset"));
        assertEquals(PlayerStats.UNALLOCATED, ClientStatsCache.get());
        assertInstanceOf(AllocationScreen.class, client.screen);

        ServerPlayer guest = guest(0);
        assertEquals("Set Guest's WIS to 14 (+2).", say("/valdelor set wis 14 Guest"));
        assertEquals("Changed Guest's WIS by +3 to 17 (+3).", say("/valdelor add wisdom 3 Guest"));
        assertEquals(17, ((SyncStatsPayload) last(guest, 0)).stats().wisdom());
        assertEquals("Set all of Guest's ability scores to 9.", say("/valdelor setall 9 Guest"));
        assertEquals(9, ((SyncStatsPayload) last(guest, 0)).stats().charisma());
        assertEquals("Reset Guest's ability scores; they must allocate them again.", say("/valdelor reset Guest"));
        // Reset sends Guest two payloads: the stats sync, then the OpenAllocationPayload. That is
        // why the sync is one back from the end.
        assertEquals(PlayerStats.UNALLOCATED, ((SyncStatsPayload) last(guest, 1)).stats());
        assertInstanceOf(OpenAllocationPayload.class, last(guest, 0));

        // From the console, a command aimed at oneself fails with "Players only.", while one
        // naming Guest still applies. server.console keeps both replies in order.
        var server = game.server();
        server.getCommands().performPrefixedCommand(server.createCommandSourceStack(), "/valdelor set str 10");
        server.getCommands().performPrefixedCommand(server.createCommandSourceStack(), "/valdelor set str 10 Guest");
        assertEquals(List.of("Players only.", "Set Guest's STR to 10 (+0)."), server.console);
    }

    @Test
    void inspectWhatTheCrosshairIsOn() {
        assertEquals("You are not looking at a living entity.", say("/valdelor inspect"));
        LivingEntity skeleton = spawn("minecraft:skeleton");
        run("look " + skeleton.getId());
        assertEquals("Skeleton  AC 12  STR 10 (+0)  DEX 14 (+2)  CON 14 (+2)  INT 6 (-2)  WIS 9 (-1)  CHA 3 (-4)", say("/valdelor inspect"));
        // Armour and a shield on the skeleton raise the AC in the inspect line and add a note in
        // parentheses about armour kind and encumbrance. The scores are unchanged.
        skeleton.setItemSlot(EquipmentSlot.CHEST, new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse("minecraft:iron_chestplate"))));
        skeleton.setItemSlot(EquipmentSlot.OFFHAND, new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse("minecraft:shield"))));
        assertEquals("Skeleton  AC 15 (heavy+shield, encumbered)  STR 10 (+0)  DEX 14 (+2)  CON 14 (+2)  INT 6 (-2)  WIS 9 (-1)  CHA 3 (-4)",
                say("/valdelor inspect"));
    }

    @Test
    void unknownStatLevelZeroAndSuggestions() {
        assertEquals(UNKNOWN, say("/valdelor set foo 3"));
        assertEquals(UNKNOWN, say("/valdelor debug roll foo"));

        ServerPlayer guest = guest(0);
        // Each gated branch returns 0 for an op level 0 player. The allocated flag staying false
        // shows that the stat branches did not run.
        for (String gated : List.of("/valdelor set str 15", "/valdelor add str 1", "/valdelor setall 15", "/valdelor reset", "/valdelor debug")) {
            assertEquals(0, game.command(guest, gated), gated);
        }
        assertFalse(guest.getData(ModAttachments.PLAYER_STATS).allocated());
        // inspect is open to Guest and returns 1. The line it gets is Dev's, whose AC 9 matches 10
        // plus DEX 8's −1.
        assertEquals(1, game.command(guest, "/valdelor inspect")); // Dev stands where Guest looks
        assertTrue(guest.connection.messages.getLast().startsWith("Dev  AC 9  STR 8 (-1)"));

        // At op level 0 the only suggestions are the two ungated literals. For Dev, set suggests
        // each stat as both an abbreviation and a full name, sorted alphabetically.
        assertEquals(List.of("allocate", "inspect"), suggest(guest.createCommandSourceStack(), "valdelor "));
        assertEquals(List.of("cha", "charisma", "con", "constitution", "dex", "dexterity", "int", "intelligence",
                "str", "strength", "wis", "wisdom"), suggest(player.createCommandSourceStack(), "valdelor set "));
    }

    /**
     * Parses the partial input for the given source, blocks on the completion future, and keeps
     * only the suggested texts in the order the dispatcher gives them.
     */
    private List<String> suggest(CommandSourceStack source, String typed) {
        var dispatcher = game.server().getCommands().getDispatcher();
        return dispatcher.getCompletionSuggestions(dispatcher.parse(typed, source)).join().getList().stream().map(Suggestion::getText).toList();
    }

    @Test
    void debugOverridesAndStatus() {
        // All three overrides start off, and bare debug answers with the same status line as debug
        // status.
        assertEquals("Debug overrides for Dev: crit=off stun=off miss=off", say("/valdelor debug"));
        assertEquals("Set Dev's crit override to always.", say("/valdelor debug crit always"));
        run("/valdelor debug stun once");
        run("/valdelor debug miss always");
        // miss off replaces the earlier always, so only crit and stun remain set.
        run("/valdelor debug miss off");
        assertEquals("Debug overrides for Dev: crit=always stun=once miss=off", say("/valdelor debug status"));
        guest(4);
        // Overrides are kept per player: setting Guest's miss flag shows up only in Guest's
        // status. clear then resets Dev's flags alone.
        run("/valdelor debug miss once Guest");
        assertEquals("Debug overrides for Guest: crit=off stun=off miss=once", say("/valdelor debug status Guest"));
        assertEquals("Cleared all debug overrides for Dev.", say("/valdelor debug clear"));
        assertEquals("Debug overrides for Dev: crit=off stun=off miss=off", say("/valdelor debug status"));
    }

    @Test
    void debugRollDefaultsToDc15AndAPassGivesFeedback() {
        List<String> sounds = player.serverLevel().sounds;
        // With no DC given, the roll is against 15. WIS 8's −1 turns natural 11 into 10, a
        // failure, and a failure plays no sound.
        assertEquals("Dev rolled WIS: natural 11, total 10 vs DC 15: FAILURE.", say("/valdelor debug roll wis"));
        assertTrue(sounds.isEmpty());
        assertEquals("Dev rolled WIS: natural 15, total 14 vs DC 10: SUCCESS.", say("/valdelor debug roll wisdom 10"));
        assertEquals(1, sounds.size());
        assertTrue(sounds.get(0).startsWith("dnd_stats_core:dice_roll"));
        // A pass sends the popup first and the check log last. The log holds the stat, the natural
        // 15, the total 14 and the DC 10.
        assertEquals(new CheckLogPayload("WIS", 15, 14, 10, false, false, "", 0), last(player, 0));
        assertEquals(CombatPopupPayload.checkPass(player.getId(), 14), last(player, 1));
        ServerPlayer guest = guest(0);
        // Naming Guest rolls Guest's check, so the check log goes to Guest's connection.
        assertTrue(say("/valdelor debug roll cha 1 Guest").startsWith("Guest rolled CHA: natural "));
        assertInstanceOf(CheckLogPayload.class, last(guest, 0));
    }
}
