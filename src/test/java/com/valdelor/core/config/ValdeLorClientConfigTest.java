/*
 * Checks the client config. The factory registered under the mod id opens a ConfigurationScreen
 * that lists the five [hud] toggles, each true. Then, with a forced crit shown on a zombie, each
 * toggle is turned off in turn, and its output disappears from the GUI text, the world text and
 * quads, or the item tooltip. The toggles stay off as the test goes on, so each later assertion
 * depends on the ones before it.
 */
package com.valdelor.core.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valdelor.core.GameTest;
import com.valdelor.core.client.WorldOverlayRender;

import java.util.List;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

import org.junit.jupiter.api.Test;

/** The registered factory opens the configuration screen; each [hud] toggle turns its renderer off. */
class ValdeLorClientConfigTest extends GameTest {
    @Test
    void configScreenFactoryOpensScreenListingTheHudToggles() {
        ModContainer mod = ModList.get().getModContainerById("dnd_stats_core");
        // The factory gets null as the parent screen.
        client.setScreen(mod.getExtensionPoint(IConfigScreenFactory.class).createScreen(mod, null));
        ConfigurationScreen screen = assertInstanceOf(ConfigurationScreen.class, client.screen);
        assertTrue(screen.lines().containsAll(List.of("Show Roll Log = true", "Show Mob Inspect = true", "Show Combat Popups = true",
                "Show Mob Health Bars = true", "Show Attack Tooltips = true")));
        // The screen's title shows up among the rendered GUI texts.
        assertTrue(client.renderGui(0, 0).texts().contains("D&D Stats Core Configuration"));
    }

    @Test
    void eachHudToggleTurnedOffSilencesItsRenderer() {
        run("/valdelor setall 14");
        run("equip mainhand minecraft:iron_sword");
        Entity zombie = spawn("minecraft:zombie");
        run("look " + zombie.getId());
        // The forced crit puts a CRIT entry in the roll log and a popup over the zombie. Looking
        // at the zombie fills the inspect panel, and five ticks pass before rendering.
        run("/valdelor debug crit once");
        run("attack " + zombie.getId());
        run("tick 5");
        MultiBufferSource.BufferSource world = client.renderBuffers().bufferSource();

        // The newest roll log line comes first in the HUD text.
        assertTrue(client.renderGui(0, 0).texts().getFirst().startsWith("CRIT"));
        client.renderLevel();
        assertFalse(world.texts().isEmpty());

        ValdeLorClientConfig.SHOW_ROLL_LOG.set(false);
        List<String> hud = client.renderGui(0, 0).texts();
        // With the roll log off, the HUD still shows the inspect panel's "Zombie". Once inspect is
        // off too, the GUI draws no text at all.
        assertTrue(hud.contains("Zombie") && hud.stream().noneMatch(t -> t.startsWith("CRIT")));
        ValdeLorClientConfig.SHOW_MOB_INSPECT.set(false);
        assertEquals(List.of(), client.renderGui(0, 0).texts());

        ValdeLorClientConfig.SHOW_COMBAT_POPUPS.set(false);
        client.renderLevel();
        // With popups off the world holds no text, but health bar quads are still drawn. Once bars
        // are off as well, no render type is used at all.
        assertTrue(world.texts().isEmpty() && world.quadCount(WorldOverlayRender.QUADS) > 0);
        ValdeLorClientConfig.SHOW_MOB_HEALTH_BARS.set(false);
        client.renderLevel();
        assertTrue(world.types().isEmpty());

        ValdeLorClientConfig.SHOW_ATTACK_TOOLTIPS.set(false);
        List<String> tooltip = player.getMainHandItem().getTooltipLines(client.player).stream().map(Component::getString).toList();
        // With tooltips off, the sword keeps the " 6 Attack Damage" line and loses every line
        // containing "Hit:".
        assertTrue(tooltip.contains(" 6 Attack Damage") && tooltip.stream().noneMatch(t -> t.contains("Hit:")), tooltip.toString());
    }
}
