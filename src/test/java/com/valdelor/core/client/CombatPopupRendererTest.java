/*
 * Renders the level and reads the world-space text records and icon render types that the popups
 * leave in the buffer source. The first test makes a forced miss, a forced crit and a passed
 * Strength check, checks where each popup sits and that they vanish over time. The second sends
 * popup payloads straight to the player and checks each one's text, icon, colour and height.
 */
package com.valdelor.core.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valdelor.core.GameTest;
import com.valdelor.core.network.CombatPopupPayload;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.client.renderer.MultiBufferSource.Text;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

/** Each combat popup is drawn over its target until it expires. */
class CombatPopupRendererTest extends GameTest {
    private List<Text> render() {
        client.renderLevel();
        return client.renderBuffers().bufferSource().textRecords();
    }

    /** The icons drawn, by name ("miss", "star", ...). */
    private Set<String> icons() {
        // Keeps only GUI textures and strips the folders and ".png", so a path ending in
        // gui/…/miss.png becomes "miss".
        return client.renderBuffers().bufferSource().types().stream().map(RenderType::texture)
                .filter(t -> t != null && t.getPath().startsWith("textures/gui/"))
                .map(t -> t.getPath().replaceAll(".*/|\\.png", "")).collect(Collectors.toSet());
    }

    /** Where a text was drawn in the world (the camera is at the player's eyes). */
    private Vec3 at(Text text) {
        // Text positions are relative to the camera, so adding the eye position gives world
        // coordinates.
        return player.getEyePosition().add(text.x(), text.y(), text.z());
    }

    @Test
    void missCritAndCheckPassAreDrawnOverTheirTargetsUntilTheyExpire() {
        run("/valdelor setall 14");
        run("equip mainhand minecraft:iron_sword");
        Entity zombie = spawn("minecraft:zombie");
        run("/valdelor debug miss once");
        run("attack " + zombie.getId());
        // The 12-tick gap makes the miss older than the crit, so they expire at different ticks.
        run("tick 12");
        run("/valdelor debug crit once");
        run("attack " + zombie.getId());
        run("/valdelor debug roll str 1");
        run("tick 2");
        List<Text> texts = render();
        // Miss comes first, then the crit's damage number, then the check total shown over the
        // player.
        assertEquals(3, texts.size(), texts.toString());
        assertTrue(texts.get(0).text().equals("Miss") && texts.get(1).text().matches("\\d+") && texts.get(2).text().matches("\\d+"));
        assertEquals(Set.of("miss", "star", "dice"), icons());
        Vec3 head = zombie.position().add(0, zombie.getBbHeight(), 0);
        for (Text text : texts.subList(0, 2)) {
            assertTrue(at(text).y > head.y && at(text).distanceTo(head) < 2.0, at(text) + " over " + head);
        }
        assertTrue(at(texts.get(2)).y > player.getY() + player.getBbHeight(), "the check pass over the player");
        // 21 ticks later one popup has expired and two remain; after 12 more all are gone.
        run("tick 21");
        assertEquals(2, render().size());
        run("tick 12");
        assertEquals(0, render().size());
    }

    @Test
    void blockedStunAndLanePopupsTakeTheirTextIconAndRow() {
        // Payloads sent directly skip combat, so each popup kind is tested on its own.
        int id = spawn("minecraft:zombie").getId();
        PacketDistributor.sendToPlayer(player, CombatPopupPayload.weapon(id, false, false, false, true, 0));
        PacketDistributor.sendToPlayer(player, CombatPopupPayload.weapon(id, false, true, false, false, 7));
        PacketDistributor.sendToPlayer(player, CombatPopupPayload.effect(id, 0xFF0000, 3, true, 1));
        PacketDistributor.sendToPlayer(player, CombatPopupPayload.slash(id, 0x00FF00, 4, 2));
        run("tick 4");
        List<Text> texts = render();
        assertEquals(List.of("Blocked", "7", "+3", "4"), texts.stream().map(Text::text).toList());
        assertEquals(Set.of("shield", "bolt", "heart", "slash"), icons());
        // The effect popup keeps the RGB from its payload; alpha is masked off.
        assertEquals(0xFF0000, texts.get(2).argb() & 0xFFFFFF);
        // The slash text is drawn about 0.34 below the effect text.
        assertEquals(0.34, at(texts.get(2)).y - at(texts.get(3)).y, 0.02); // one lane lower
    }
}
