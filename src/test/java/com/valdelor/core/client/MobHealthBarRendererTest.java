package com.valdelor.core.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.valdelor.core.GameTest;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.MultiBufferSource.Vertex;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.entity.LivingEntity;

import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

/** After the level is drawn, hurt or looked-at mobs in range get a health bar that follows their health. */
class MobHealthBarRendererTest extends GameTest {
    /** Renders the world; the length of each overlay quad drawn (bar border, fill, track, face frame, face plate). */
    private List<Float> quads() {
        client.renderLevel();
        List<Vertex> v = client.renderBuffers().bufferSource().vertices(WorldOverlayRender.QUADS);
        List<Float> lengths = new ArrayList<>();
        // Quads come as runs of four vertices, and the distance from the first to the fourth
        // corner is taken as the quad's length.
        for (int i = 0; i + 3 < v.size(); i += 4) {
            lengths.add(new Vector3f(v.get(i).x(), v.get(i).y(), v.get(i).z()).distance(v.get(i + 3).x(), v.get(i + 3).y(), v.get(i + 3).z()));
        }
        return lengths;
    }

    private void lookAway() {
        player.lookAt(player.getEyePosition().add(0, -5, 0));
    }

    @Test
    void lookedAtMobGetsFullBarAndHurtMobsBarFollowsHealth() {
        run("/valdelor setall 14");
        run("equip mainhand minecraft:iron_sword");
        LivingEntity zombie = spawn("minecraft:zombie");
        run("look " + zombie.getId());
        run("tick");
        List<Float> bar = quads();
        assertEquals(4, bar.size()); // border, full fill, face frame and plate
        // At full health the fill is the border's length less 1.4 × 0.022, which is 0.0308.
        assertEquals(1.0f, bar.get(1) / (bar.get(0) - 1.4f * 0.022f), 1e-3f);
        // The face is drawn with the mob's own texture in the see-through text type, as exactly
        // one quad.
        RenderType face = RenderType.textSeeThrough(client.getEntityRenderDispatcher().getRenderer(zombie).getTextureLocation(zombie));
        assertEquals(1, client.renderBuffers().bufferSource().quadCount(face));

        run("/valdelor debug crit once");
        run("attack " + zombie.getId());
        run("tick");
        bar = quads();
        assertEquals(5, bar.size()); // border, fill, empty track, face
        // The fill over fill plus track is the health fraction, e.g. 10 of 20 health gives equal
        // fill and track.
        assertEquals(zombie.getHealth() / zombie.getMaxHealth(), bar.get(1) / (bar.get(1) + bar.get(2)), 1e-3f);
    }

    @Test
    void barsOnlyForHurtOrRecentlyLookedAtMobsInRange() {
        run("/valdelor setall 14");
        LivingEntity zombie = spawn("minecraft:zombie");
        lookAway();
        run("tick");
        assertEquals(0, quads().size());
        run("look " + zombie.getId());
        run("tick");
        quads();
        lookAway();
        // The bar stays 20 ticks after the look ends and is gone on the 21st.
        run("tick 20");
        assertEquals(4, quads().size());
        run("tick");
        assertEquals(0, quads().size());

        run("/valdelor debug crit once");
        run("attack " + zombie.getId());
        run("tick 20"); // hurt and no longer looked at
        assertEquals(5, quads().size());
        // At 30 blocks the mob is out of range, so even a hurt mob's bar goes.
        zombie.moveTo(player.getX() + 30, player.getY(), player.getZ(), 0, 0);
        run("tick");
        assertEquals(0, quads().size());
    }
}
