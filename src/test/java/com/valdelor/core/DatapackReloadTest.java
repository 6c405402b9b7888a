/*
 * Checks that JSON files in a per-test datapack folder replace the built-in mob stats, armor,
 * enchant effect, effect damage and charisma trade entries on a reload, that malformed files are
 * logged and skipped, and that the enchant and effect dice reach the client. The temporary folder
 * goes to the game through packs(), which GameTest calls when booting. Each test writes its files
 * first and then calls reload(), which captures standard error for the log assertions. inspect and
 * lowestScore read a mob's ability scores from its inspect chat line, and received takes the
 * newest sync payload of a type.
 */
package com.valdelor.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valdelor.core.client.ClientEffectDice;
import com.valdelor.core.client.ClientEnchantEffects;
import com.valdelor.core.network.SyncEffectDicePayload;
import com.valdelor.core.network.SyncEnchantEffectsPayload;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Datapack files override the built-in catalogs on reload, bad files are logged and skipped, dice sync to the client. */
class DatapackReloadTest extends GameTest {
    /**
     * Files sit under the minecraft namespace, so zombie.json addresses minecraft:zombie, as the
     * log's "for minecraft:skeleton" lines show.
     */
    private static final String DIR = "data/minecraft/dnd_stats_core/";

    @TempDir
    Path pack;

    @Override
    protected Path[] packs() {
        return new Path[] {pack};
    }

    private void write(String path, String json) throws IOException {
        // A fresh temporary folder has none of the catalog subfolders, so the parents are created
        // before writing.
        Path file = pack.resolve(DIR + path);
        Files.createDirectories(file.getParent());
        Files.writeString(file, json);
    }

    /** A datapack reload (as /reload), returning what was logged meanwhile. */
    private String reload() {
        // The old stream is kept so that the finally block puts it back even if reloadData throws;
        // otherwise later output would keep landing in this buffer.
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // Autoflush makes every write reach the buffer before it is read back as a string.
        System.setErr(new PrintStream(log, true));
        try {
            game.reloadData();
        } finally {
            System.setErr(err);
        }
        return log.toString();
    }

    /** The player's {@code /valdelor inspect} line for a freshly spawned mob. */
    private String inspect(LivingEntity mob) {
        // Aiming the player at the mob makes the next inspect report that mob.
        run("look " + mob.getId());
        run("/valdelor inspect");
        return lastChat();
    }

    /**
     * Reads the first six "STAT number" pairs of an inspect line and returns the smallest; for
     * "STR 26 ... CHA 24" it returns 24. A line with fewer than six pairs fails the assertion, and
     * the line becomes the failure message.
     */
    private static int lowestScore(String line) {
        Matcher m = Pattern.compile("(STR|DEX|CON|INT|WIS|CHA) (\\d+)").matcher(line);
        int lowest = Integer.MAX_VALUE;
        for (int found = 0; found < 6; found++) {
            assertTrue(m.find(), line);
            lowest = Math.min(lowest, Integer.parseInt(m.group(2)));
        }
        return lowest;
    }

    @Test
    void mobStatsFileOverridesBuiltInAfterReload() throws IOException {
        // All six scores at 26, so a lowest score of 23 or more shows the pack's values in use
        // without needing them to come out exactly at 26.
        write("mob_stats/zombie.json", "{\"strength\": 26, \"dexterity\": 26, \"constitution\": 26,"
                + " \"intelligence\": 26, \"wisdom\": 26, \"charisma\": 26}");
        // A string where a number is expected makes the skeleton file invalid, so the skeleton
        // keeps its built-in scores and only one file counts as loaded.
        write("mob_stats/skeleton.json", "{\"strength\": \"strong\"}");
        String log = reload();
        assertTrue(lowestScore(inspect(spawn("minecraft:zombie"))) >= 23, lastChat());
        assertTrue(lowestScore(inspect(spawn("minecraft:skeleton"))) < 23, lastChat());
        assertTrue(log.contains("Invalid mob stats for minecraft:skeleton"), log);
        assertTrue(log.contains("Loaded 1 mob stat datapack files"), log);
    }

    @Test
    void everyCatalogTakesGoodFilesSkipsBadOnesAndSyncsDiceToClient() throws IOException {
        // Each catalog gets one valid file and one broken one; the farmer's offer lacks the "sell"
        // that the librarian's has.
        write("armor/iron_chestplate.json", "{\"weight\": \"light\", \"armor_class\": 6}");
        write("armor/iron_helmet.json", "{\"weight\": \"feathery\"}");
        write("enchant_effects/sharpness.json", "{\"dice\": 2, \"die\": 10, \"label\": \"Keen\"}");
        write("enchant_effects/smite.json", "{\"dice\": \"many\"}");
        write("effect_damage/poison.json", "{\"die\": 12, \"label\": \"Venom\"}");
        write("effect_damage/wither.json", "{\"dice\": 2}");
        write("charisma_trades/farmer.json", "{\"offers\": [{\"buy\": \"minecraft:emerald\"}]}");
        write("charisma_trades/librarian.json", "{\"offers\": [{\"buy\": \"minecraft:emerald\", \"sell\": \"minecraft:book\"}]}");
        // Clearing first means received() reads only this reload's sync payloads, and it throws if
        // none were sent instead of returning an older one.
        player.connection.payloads.clear();
        String log = reload();
        for (String bad : new String[] {"armor entry for minecraft:iron_helmet", "enchant effect entry for minecraft:smite",
                "effect damage entry for minecraft:wither", "charisma trades for minecraft:farmer"}) {
            assertTrue(log.contains("Invalid " + bad), bad + "\n" + log);
        }
        assertTrue(log.contains("Loaded 1 charisma trade profession files"), log);

        LivingEntity zombie = spawn("minecraft:zombie");
        zombie.setItemSlot(EquipmentSlot.CHEST, new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse("minecraft:iron_chestplate"))));
        // The pack's light weight for the iron chestplate shows up in the zombie's inspect line.
        assertTrue(inspect(zombie).contains(" (light)"), lastChat());

        // Server and client see the pack's dice; the bad files left the built-ins in place.
        SyncEnchantEffectsPayload enchants = received(SyncEnchantEffectsPayload.class);
        SyncEffectDicePayload dice = received(SyncEffectDicePayload.class);
        assertEquals(10, enchants.effects().get("minecraft:sharpness").die());
        // The smite file was rejected, so smite keeps its built-in d6 while sharpness takes the
        // pack's d10.
        assertEquals(6, enchants.effects().get("minecraft:smite").die());
        assertEquals("Venom", dice.dice().get("minecraft:poison").label());
        // The wither file was rejected too, so wither keeps its built-in d6.
        assertEquals(6, dice.dice().get("minecraft:wither").die());
        // The client caches hold the pack's values after the sync payloads arrive.
        assertEquals("Keen", ClientEnchantEffects.get("minecraft:sharpness").label());
        assertEquals(12, ClientEffectDice.get("minecraft:poison").die());

        // Files removed: the next reload drops them and syncs the built-ins back.
        player.connection.payloads.clear();
        Files.delete(pack.resolve(DIR + "enchant_effects/sharpness.json"));
        Files.delete(pack.resolve(DIR + "effect_damage/poison.json"));
        reload();
        // With the files gone, sharpness and poison return to their built-in d4, and poison's
        // label returns to "Poison".
        assertEquals(4, received(SyncEnchantEffectsPayload.class).effects().get("minecraft:sharpness").die());
        assertEquals(4, received(SyncEffectDicePayload.class).dice().get("minecraft:poison").die());
        assertEquals("Poison", ClientEffectDice.get("minecraft:poison").label());
    }

    private <T> T received(Class<T> type) {
        // List.getLast throws NoSuchElementException when no payload of the type was sent.
        return sent(type).getLast();
    }
}
