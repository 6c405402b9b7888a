package com.valdelor.core.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.RenderType;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

/**
 * Shared setup for the overlays drawn into the world (health bars, combat popups): the level
 * stage's pose stack, blending on, and no depth test, so the overlays read through walls.
 * Use as {@code begin} ... {@code try} ... {@code finally end()}.
 */
public final class WorldOverlayRender {

    /** Position-and-colour quads drawn through walls: the game's own translucent, depth-test-free overlay type. */
    public static final RenderType QUADS = RenderType.guiOverlay();

    /**
     * The stack that begin pushed. end pops only this one, so an end with no begin pops nothing.
     */
    private static PoseStack active;

    private WorldOverlayRender() {
    }

    /**
     * Pushes the stage's pose stack (it already carries the view) and sets the overlay render
     * state. Callers translate by entity position minus camera position, then rotate by the camera.
     */
    public static PoseStack begin(RenderLevelStageEvent event) {
        PoseStack pose = event.getPoseStack();
        pose.pushPose();
        active = pose;
        RenderSystem.enableBlend();
        RenderSystem.disableDepthTest();
        return pose;
    }

    /** Pops what {@link #begin} pushed and restores the default render state. */
    public static void end() {
        // A second end, or one with no begin, skips the pop and leaves the stage's stack balanced.
        // The render state below is still reset.
        if (active != null) {
            active.popPose();
            active = null;
        }
        // Always runs, so whatever draws next gets depth testing on and blending off.
        RenderSystem.enableDepthTest();
        RenderSystem.disableBlend();
    }
}
