package com.valdelor.core.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valdelor.core.GameTest;
import com.valdelor.core.api.ValdeLor;
import com.valdelor.core.config.ValdeLorClientConfig;
import com.valdelor.core.network.MobStatsPayload;
import com.valdelor.core.network.RequestMobStatsPayload;

import java.util.List;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

/** Looking at a mob asks the server for its stats and shows the inspect panel on the right; I toggles it. */
class MobInspectHudTest extends GameTest {
    private List<MobStatsPayload> replies() {
        return sent(MobStatsPayload.class);
    }

    private boolean panelShown() {
        // The name "Zombie" appears only in the inspect panel, so it marks whether the panel is
        // drawn.
        return client.renderGui(0, 0).texts().contains("Zombie");
    }

    @Test
    void lookingAtMobRequestsItsStatsAndDrawsThePanelThatIToggles() {
        run("/valdelor setall 14");
        LivingEntity zombie = spawn("minecraft:zombie");
        run("look " + zombie.getId());
        run("tick 5");
        assertEquals(List.of(zombie.getId()), replies().stream().map(MobStatsPayload::entityId).toList());
        List<String> texts = client.renderGui(0, 0).texts();
        String str = String.valueOf(ValdeLor.scoresOf(zombie).strength());
        // The expected strength comes from the server's own scores for the zombie, so the test
        // does not depend on its actual value.
        assertTrue(texts.containsAll(List.of("Zombie", "AC " + ValdeLor.armorClass(zombie), "20/20", "STR", str, "CHA")), texts.toString());
        // An alpha of 219 at that pixel marks the right-hand panel as fully shown.
        assertEquals(219, client.renderGui(0, 0).image().getRGB(2 * 395, 2 * 135) >>> 24); // the right-hand panel, fully raised
        // A raw key press and the press command in the same tick must count as one toggle, so the
        // panel ends hidden.
        client.pressKey('I'); // two presses within one tick are one toggle
        run("press I");
        assertEquals(false, ValdeLorClientConfig.SPEC.getSaved("hud.showMobInspect"));
        assertEquals(0, client.renderGui(0, 0).image().getRGB(2 * 395, 2 * 135));
    }

    @Test
    void statsAreAskedAgainWhenStaleAndServerAnswersOnlyForNearMobs() {
        LivingEntity zombie = spawn("minecraft:zombie");
        run("look " + zombie.getId());
        // At 59 ticks one reply still serves; by 61 the stats are stale and a second request is
        // answered.
        run("tick 59");
        assertEquals(1, replies().size());
        run("tick 2");
        assertEquals(2, replies().size());
        player.lookAt(player.getEyePosition().add(0, -5, 0)); // the panel holds a second, then goes
        // The panel stays through 18 ticks after looking away and is gone by 21.
        run("tick 18");
        assertTrue(panelShown());
        run("tick 3");
        assertFalse(panelShown());

        Entity far = spawn("minecraft:zombie");
        far.moveTo(player.getX() + 60, player.getY(), player.getZ(), 0, 0);
        // The player itself, a zombie 60 blocks away and the unknown id 9999 get no reply, so the
        // count stays at 2.
        for (int id : new int[] {player.getId(), far.getId(), 9999}) {
            PacketDistributor.sendToServer(new RequestMobStatsPayload(id));
        }
        assertEquals(2, replies().size());
    }
}
