/*
 * Triggers checks and attacks through debug commands and reads the roll log from the rendered GUI:
 * its texts, and the highest alpha in the top-left corner as a measure of fading. J turns the
 * layer off and saves that in client config, after which new rolls draw nothing there. The second
 * test checks row order and that only five entries stay.
 */
package com.valdelor.core.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valdelor.core.GameTest;
import com.valdelor.core.config.ValdeLorClientConfig;

import java.util.Arrays;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.entity.Entity;

import org.junit.jupiter.api.Test;

/** The roll log layer draws recent checks and attacks top-left, fading; J toggles it and saves it. */
class RollLogHudTest extends GameTest {
    /** The most opaque pixel of the top-left corner where the log is drawn. */
    private static int cornerAlpha(GuiGraphics frame) {
        // Reads a 400 by 60 block from the image's origin and keeps the largest alpha; 0 when
        // nothing is drawn there.
        return Arrays.stream(frame.image().getRGB(0, 0, 400, 60, null, 0, 400)).map(argb -> argb >>> 24).max().orElse(0);
    }

    @Test
    void passedCheckIsLoggedTopLeftFadesOutAndJTogglesTheSavedLayer() {
        run("/valdelor setall 14");
        run("/valdelor debug roll str 1");
        run("tick 10");
        GuiGraphics frame = client.renderGui(0, 0);
        // The first line reads PASS, the natural roll plus the +2 modifier, against DC 1 for STR.
        assertTrue(frame.texts().getFirst().matches("PASS  \\d+\\+2=\\d+ vs DC 1  STR"), frame.texts().toString());
        assertEquals(255, cornerAlpha(frame));
        // 85 ticks after the roll the entry is partly faded, and by 91 it is gone.
        run("tick 75");
        int fading = cornerAlpha(client.renderGui(0, 0));
        assertTrue(fading > 0 && fading < 80, "alpha " + fading);
        run("tick 6");
        assertEquals(0, cornerAlpha(client.renderGui(0, 0)));

        run("press J");
        assertEquals(false, ValdeLorClientConfig.SPEC.getSaved("hud.showRollLog"));
        run("/valdelor debug roll str 1");
        run("tick 10");
        assertEquals(0, cornerAlpha(client.renderGui(0, 0)));
    }

    @Test
    void attacksShowTheirRowsNewestFirstAndOnlyFiveStay() {
        run("/valdelor setall 14");
        run("equip mainhand minecraft:iron_sword");
        Entity zombie = spawn("minecraft:zombie");
        // Looking down keeps the inspect panel's texts out of the count.
        player.lookAt(player.getEyePosition().add(0, -5, 0)); // no inspect panel
        run("/valdelor debug miss once");
        run("attack " + zombie.getId());
        run("tick 12");
        run("/valdelor debug crit once");
        run("attack " + zombie.getId());
        run("tick 5");
        List<String> texts = client.renderGui(0, 0).texts();
        assertEquals(3, texts.size(), texts.toString());
        // A crit takes two rows, its header and a 2d6 breakdown with the +2 modifier, so two
        // attacks give three rows, newest first.
        assertTrue(texts.get(0).startsWith("CRIT  ") && texts.get(1).matches("2d6  \\d+\\+\\d+\\+2") && texts.get(2).startsWith("MISS  "));
        for (int i = 0; i < 4; i++) {
            run("/valdelor debug roll str 1");
        }
        texts = client.renderGui(0, 0).texts();
        // Four passes and the crit make five entries; the miss drops out, and the crit's damage
        // row brings the lines to six.
        assertEquals(6, texts.size());
        assertTrue(texts.subList(0, 4).stream().allMatch(t -> t.startsWith("PASS")) && texts.get(4).startsWith("CRIT"));
    }
}
