/*
 * Boots the launcher without starting a server or logging in a player, and checks what
 * constructing the mod and its client entry point registered: attachment types, the dice sound,
 * network payloads, common and client configs, key mappings, GUI layers, the config screen factory
 * and the mob face reload listener. Each test boots its own launcher in try-with-resources, so the
 * game is closed even when an assertion fails.
 */
package com.valdelor.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valdelor.core.attachment.ModAttachments;
import com.valdelor.core.client.face.MobFaceReloadListener;
import com.valdelor.core.config.ValdeLorClientConfig;
import com.valdelor.core.config.ValdeLorConfig;

import host.Launcher;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

import org.junit.jupiter.api.Test;

/** What the mod and its client entry point register when the loader constructs them. */
class LoadingTest {
    private static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath("dnd_stats_core", path);
    }

    @Test
    void modStartRegistersAttachmentsSoundPayloadsAndConfig() {
        // Standard error is captured across the whole boot and close, and restored in the finally
        // block, so the load message can be checked afterwards.
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true));
        try (Launcher game = Launcher.boot()) {
            assertSame(ModAttachments.PLAYER_STATS.get(), NeoForgeRegistries.ATTACHMENT_TYPES.get(id("player_stats")));
            assertSame(ModAttachments.MOB_SCORES.get(), NeoForgeRegistries.ATTACHMENT_TYPES.get(id("mob_scores")));
            assertTrue(BuiltInRegistries.SOUND_EVENT.containsKey(id("dice_roll")));
            // Thirteen payload types are registered under the mod's namespace.
            assertEquals(13, NetworkRegistry.entries().keySet().stream().filter(k -> k.getNamespace().equals("dnd_stats_core")).count());
            // This count runs over every registered payload, not only the mod's, and expects
            // exactly three that do not go to the client.
            assertEquals(3, NetworkRegistry.entries().values().stream().filter(e -> !e.toClient()).count());
            ModContainer mod = ModList.get().getModContainerById("dnd_stats_core");
            assertSame(ValdeLorConfig.SPEC, mod.getConfigs().get(ModConfig.Type.COMMON));
        } finally {
            System.setErr(err);
        }
        // Checked after the try so the captured log covers everything up to the close.
        assertTrue(log.toString().contains("D&D Stats Core loaded"), log.toString());
    }

    @Test
    void clientStartRegistersKeysLayersConfigScreenAndFaces() {
        try (Launcher game = Launcher.boot()) {
            List<String> keys = game.client.keyMappings.stream().map(k -> k.getTranslatedKeyMessage().getString()).toList();
            // Key mappings in registration order, as their translated key names.
            assertEquals(List.of("K", "I", "J"), keys);
            assertTrue(game.client.keyMappings.stream().map(KeyMapping::getCategory).allMatch("key.categories.dnd_stats_core"::equals));
            // List.copyOf keeps the key set's iteration order, so the layers must be registered
            // roll_log first.
            assertEquals(List.of(id("roll_log"), id("mob_inspect")), List.copyOf(game.client.guiLayers.keySet()));
            ModContainer mod = ModList.get().getModContainerById("dnd_stats_core");
            assertSame(ValdeLorClientConfig.SPEC, mod.getConfigs().get(ModConfig.Type.CLIENT));
            // The factory, given a null parent screen, must build NeoForge's configuration screen.
            assertInstanceOf(ConfigurationScreen.class, mod.getExtensionPoint(IConfigScreenFactory.class).createScreen(mod, null));
            assertTrue(game.clientReloadListeners.stream().anyMatch(MobFaceReloadListener.class::isInstance));
        }
    }
}
