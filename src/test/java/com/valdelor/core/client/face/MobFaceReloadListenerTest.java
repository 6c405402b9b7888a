/*
 * Builds a temporary resource pack holding a blank cow texture and reads the UV corners of the
 * face quad drawn over a looked-at cow. Before reload the built-in face region is used. After face
 * JSON files are written and client resources reloaded, the cow's entry replaces it, and the
 * sheep's malformed entry is reported on standard error and skipped.
 */
package com.valdelor.core.client.face;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valdelor.core.GameTest;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.imageio.ImageIO;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A resource pack's mob face replaces the built-in one on a client reload; a bad file is logged and skipped. */
class MobFaceReloadListenerTest extends GameTest {
    /**
     * JUnit gives each test a fresh directory, and packs hands it to the game as an extra resource
     * pack.
     */
    @TempDir
    Path pack;

    @Override
    protected Path[] packs() {
        return new Path[] {pack};
    }

    private void write(String path, String text) throws IOException {
        Path file = pack.resolve(path);
        Files.createDirectories(file.getParent());
        Files.writeString(file, text);
    }

    /** The UV corners (u0, v0, u1, v1) of the face drawn over the looked-at mob's health bar. */
    private List<Float> faceUv(ResourceLocation texture) {
        game.client.renderLevel();
        List<MultiBufferSource.Vertex> quad = game.client.renderBuffers().bufferSource()
                .vertices(RenderType.textSeeThrough(texture));
        assertEquals(4, quad.size());
        // Takes one corner's UV from vertex 3 and the opposite corner's from vertex 1.
        return List.of(quad.get(3).u(), quad.get(3).v(), quad.get(1).u(), quad.get(1).v());
    }

    @Test
    void packFaceReplacesBuiltInOnClientReload() throws IOException {
        Path png = pack.resolve("assets/minecraft/textures/entity/cow.png");
        Files.createDirectories(png.getParent());
        // A 64 by 32 image makes texel positions divide by 64 across and 32 down.
        ImageIO.write(new BufferedImage(64, 32, BufferedImage.TYPE_INT_ARGB), "png", png.toFile());
        ResourceLocation texture = ResourceLocation.parse("minecraft:textures/entity/cow.png");
        Entity cow = spawn("minecraft:cow");
        run("look " + cow.getId());
        run("tick");
        // The built-in face spans texels 6 to 14 in both directions: 6/64, 6/32 to 14/64, 14/32.
        assertEquals(List.of(6 / 64f, 6 / 32f, 14 / 64f, 14 / 32f), faceUv(texture));

        write("assets/minecraft/dnd_stats_core/mob_faces/cow.json", "{\"u\": 0, \"v\": 0, \"width\": 16, \"height\": 8}");
        // A string for u makes the sheep entry invalid.
        write("assets/minecraft/dnd_stats_core/mob_faces/sheep.json", "{\"u\": \"left\"}");
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // Standard error is captured only around the reload and restored in finally, even if the
        // reload throws.
        System.setErr(new PrintStream(log, true));
        try {
            game.reloadClientResources();
        } finally {
            System.setErr(err);
        }
        // u 0, v 0, width 16 and height 8 give corners 0, 0 and 16/64, 8/32.
        assertEquals(List.of(0f, 0f, 16 / 64f, 8 / 32f), faceUv(texture));
        assertTrue(log.toString().contains("Invalid mob face entry for minecraft:sheep"), log.toString());
    }
}
