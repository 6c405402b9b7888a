/*
 * Draws floating health bars, each with a mob face icon, above nearby non-player living entities
 * on the client once the level has rendered. Each frame it refreshes a short-lived crosshair
 * target, keeps the entities within VIEW_DISTANCE that are hurt, below max health or recently
 * looked at, and draws them inside a WorldOverlayRender begin/end pair. Drawing runs in two
 * passes, and all bar quads are flushed before any face plate is queued, so heads sit over every
 * bar. lookEntityId and lookHoldUntil are static state written by the look update and read by the
 * visibility test.
 */
package com.valdelor.core.client;

import com.valdelor.core.client.face.MobFaceCatalog;
import com.valdelor.core.config.ValdeLorClientConfig;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

import org.joml.Matrix4f;

@EventBusSubscriber(modid = "dnd_stats_core", value = Dist.CLIENT)
public final class MobHealthBarRenderer {
    /**
     * Used twice: it inflates the player's box for the coarse entity query, and shouldShow then
     * checks the exact distance, because the box's corners reach past it.
     */
    private static final float VIEW_DISTANCE = 24.0f;
    /**
     * Game ticks that a looked-at entity's bar stays up after the crosshair leaves it.
     */
    private static final int LOOK_HOLD_TICKS = 20;
    /**
     * Colours are packed ARGB; quad splits them into channels.
     */
    private static final int TRACK = 0xC0101014;
    private static final int BORDER = 0xE0E8E4DC;
    private static final int FRAME = 0xFFF4F2EC;
    private static final float FACE_SIZE = 8.0f;
    private static final float BAR_HEIGHT = 2.4f;
    /**
     * Id of the last bar entity under the crosshair, or -1 until one is seen; it is never cleared,
     * so expiry rests on lookHoldUntil alone.
     */
    private static int lookEntityId = -1;
    /**
     * Last game tick, inclusive, on which the look target is still shown.
     */
    private static long lookHoldUntil;

    private MobHealthBarRenderer() {
    }

    /**
     * LOW priority runs this after listeners of default priority for the same event.
     */
    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onRenderLevel(RenderLevelStageEvent event) {
        // The event fires for several stages per frame; without this check the bars would be drawn
        // more than once.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_LEVEL) {
            return;
        }
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.level == null || minecraft.player == null || minecraft.options.hideGui) {
            return;
        }
        if (!ValdeLorClientConfig.SHOW_MOB_HEALTH_BARS.get()) {
            return;
        }

        long gameTime = minecraft.level.getGameTime();
        // Runs before filtering, so an entity aimed at this frame is shown at once.
        updateLookTarget(minecraft, gameTime);

        List<LivingEntity> shown = new ArrayList<>();
        AABB area = minecraft.player.getBoundingBox().inflate(VIEW_DISTANCE);
        for (LivingEntity entity : minecraft.level.getEntitiesOfClass(LivingEntity.class, area,
                MobHealthBarRenderer::isBarEntity)) {
            if (shouldShow(minecraft, entity, gameTime)) {
                shown.add(entity);
            }
        }
        // Returns before begin, so no overlay setup happens when there is nothing to draw.
        if (shown.isEmpty()) {
            return;
        }

        PoseStack pose = WorldOverlayRender.begin(event);
        // The finally keeps begin and end paired even if drawing throws.
        try {
            drawBars(event, minecraft, pose, shown);
        } finally {
            WorldOverlayRender.end();
        }
    }

    private static void drawBars(RenderLevelStageEvent event, Minecraft minecraft,
                                                     PoseStack pose, List<LivingEntity> shown) {
        float partialTick = event.getPartialTick().getGameTimeDeltaPartialTick(false);
        Camera camera = event.getCamera();
        Vec3 cameraPos = camera.getPosition();

        MultiBufferSource.BufferSource buffer = minecraft.renderBuffers().bufferSource();
        VertexConsumer consumer = buffer.getBuffer(WorldOverlayRender.QUADS);

        // Pass 1: every backdrop and health fill.
        for (LivingEntity entity : shown) {
            pose.pushPose();
            applyBarPose(pose, camera, cameraPos, entity, partialTick);
            drawBar(pose, consumer, entity);
            pose.popPose();
        }
        // Flushing the bar quads here, before pass 2 queues face plates of the same render type,
        // is what puts every head in front of every bar.
        buffer.endBatch(WorldOverlayRender.QUADS);

        // Pass 2: heads in front of every health bar.
        for (LivingEntity entity : shown) {
            pose.pushPose();
            applyBarPose(pose, camera, cameraPos, entity, partialTick);
            // The face's right edge sits 2.5 units left of the bar's left edge and is centred on
            // the bar's height.
            drawFace(pose, buffer, entity, barLeft(entity) - 2.5f, BAR_HEIGHT / 2.0f);
            pose.popPose();
        }
        // Flushes whatever is left: the face plates and the face textures.
        buffer.endBatch();
    }

    private static void updateLookTarget(Minecraft minecraft, long gameTime) {
        // Aiming at anything else leaves the old target in place until its hold runs out.
        if (minecraft.crosshairPickEntity instanceof LivingEntity living && isBarEntity(living)) {
            lookEntityId = living.getId();
            lookHoldUntil = gameTime + LOOK_HOLD_TICKS;
        }
    }

    private static boolean isBarEntity(LivingEntity entity) {
        return !(entity instanceof Player) && !(entity instanceof ArmorStand)
                && entity.isAlive() && !entity.isInvisible();
    }

    private static boolean shouldShow(Minecraft minecraft, LivingEntity entity, long gameTime) {
        if (entity.distanceTo(minecraft.player) > VIEW_DISTANCE) {
            return false;
        }
        // Hurt or damaged entities are shown whether or not they are being looked at.
        if (entity.hurtTime > 0 || entity.getHealth() < entity.getMaxHealth()) {
            return true;
        }
        // Looked at on tick 100, an entity stays shown through tick 120.
        return entity.getId() == lookEntityId && gameTime <= lookHoldUntil;
    }

    private static void applyBarPose(PoseStack pose, Camera camera, Vec3 cameraPos,
                                     LivingEntity entity, float partialTick) {
        // Interpolates between the last and current tick positions so the bar moves smoothly
        // between ticks.
        double x = Mth.lerp(partialTick, entity.xo, entity.getX());
        double y = Mth.lerp(partialTick, entity.yo, entity.getY())
                + entity.getBbHeight() + 0.28;
        double z = Mth.lerp(partialTick, entity.zo, entity.getZ());
        pose.translate(x - cameraPos.x, y - cameraPos.y, z - cameraPos.z);
        // Camera rotation turns the bar to face the viewer.
        pose.mulPose(camera.rotation());
        // Nudge towards the camera so both the head and the bars read in front of
        // a nearby body instead of z-fighting with it.
        pose.translate(0, 0, -0.12f);
        // Each unit is 0.022 blocks, and the negative Y makes y grow downward, so a 24-unit bar is
        // about 0.53 blocks wide.
        pose.scale(0.022f, -0.022f, 0.022f);
    }

    private static float barLeft(LivingEntity entity) {
        return -barWidth(entity) / 2.0f;
    }

    private static float barWidth(LivingEntity entity) {
        // A bbWidth of 0.6 gives 18 + 6 = 24; a width of 0 gives 18, raised to 20; a width of 3
        // gives 48, capped at 42.
        return Mth.clamp(18.0f + entity.getBbWidth() * 10.0f, 20.0f, 42.0f);
    }

    private static void drawBar(PoseStack pose, VertexConsumer buffer, LivingEntity entity) {
        // The 0.001 floor avoids dividing by zero when max health is 0, and the clamp holds the
        // ratio to [0,1] if health exceeds max.
        float ratio = Mth.clamp(entity.getHealth() / Math.max(entity.getMaxHealth(), 0.001f), 0.0f, 1.0f);
        float width = barWidth(entity);
        float left = barLeft(entity);
        Matrix4f matrix = pose.last().pose();

        // The border is drawn first and reaches 0.7 units past the bar, so the fill and track
        // paint over all but its rim.
        quad(buffer, matrix, left - 0.7f, -0.7f, left + width + 0.7f, BAR_HEIGHT + 0.7f, BORDER);
        // With left -12, width 24 and ratio 0.5, the fill ends at 0.
        float filled = left + width * ratio;
        // These two checks skip zero-width quads at empty and full health.
        if (ratio > 0.0f) {
            quad(buffer, matrix, left, 0.0f, filled, BAR_HEIGHT, fillColor(ratio));
        }
        if (ratio < 1.0f) {
            quad(buffer, matrix, filled, 0.0f, left + width, BAR_HEIGHT, TRACK);
        }
    }

    private static void drawFace(PoseStack pose, MultiBufferSource bufferSource, LivingEntity entity,
                                 float right, float centerY) {
        MobFaceCatalog.Sprite face = MobFaceCatalog.spriteFor(entity);
        if (face == null) {
            return;
        }
        float width = FACE_SIZE;
        // Width is fixed at FACE_SIZE and height follows the sprite's aspect.
        float height = FACE_SIZE * face.aspect();
        float left = right - width;
        float top = centerY - height / 2.0f;
        Matrix4f matrix = pose.last().pose();

        VertexConsumer plate = bufferSource.getBuffer(WorldOverlayRender.QUADS);
        // Light frame with a 1-unit outset, then a dark inset 0.3 units out, leaving a 0.7-unit
        // light rim.
        quad(plate, matrix, left - 1.0f, top - 1.0f, right + 1.0f, top + height + 1.0f, FRAME);
        quad(plate, matrix, left - 0.3f, top - 0.3f, right + 0.3f, top + height + 0.3f, TRACK);

        VertexConsumer consumer = bufferSource.getBuffer(RenderType.textSeeThrough(face.texture()));
        // A white vertex colour and full-bright light keep the texture's own colours whatever the
        // world light is; v1 maps to the bottom edge.
        consumer.addVertex(matrix, left, top + height, 0.06f).setColor(0xFFFFFFFF)
                .setUv(face.u0(), face.v1()).setLight(LightTexture.FULL_BRIGHT);
        consumer.addVertex(matrix, right, top + height, 0.06f).setColor(0xFFFFFFFF)
                .setUv(face.u1(), face.v1()).setLight(LightTexture.FULL_BRIGHT);
        consumer.addVertex(matrix, right, top, 0.06f).setColor(0xFFFFFFFF)
                .setUv(face.u1(), face.v0()).setLight(LightTexture.FULL_BRIGHT);
        consumer.addVertex(matrix, left, top, 0.06f).setColor(0xFFFFFFFF)
                .setUv(face.u0(), face.v0()).setLight(LightTexture.FULL_BRIGHT);
    }

    // Green -> amber -> red as the bar drains.
    private static int fillColor(float ratio) {
        // Above half health it blends amber to green; ratio 0.75 gives t = 0.5.
        if (ratio > 0.5f) {
            return lerpColor(0xFFD4B45A, 0xFF7DCF8A, (ratio - 0.5f) / 0.5f);
        }
        // At or below half it blends red to amber; ratio 0.25 gives t = 0.5.
        return lerpColor(0xFFE05A5A, 0xFFD4B45A, ratio / 0.5f);
    }

    private static int lerpColor(int from, int to, float t) {
        float clamped = Mth.clamp(t, 0.0f, 1.0f);
        // Right shifts on an int carry the sign bit, so each channel is masked to 0xFF.
        int a = lerpChannel((from >> 24) & 0xFF, (to >> 24) & 0xFF, clamped);
        int r = lerpChannel((from >> 16) & 0xFF, (to >> 16) & 0xFF, clamped);
        int g = lerpChannel((from >> 8) & 0xFF, (to >> 8) & 0xFF, clamped);
        int b = lerpChannel(from & 0xFF, to & 0xFF, clamped);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    private static int lerpChannel(int from, int to, float t) {
        // Rounds to the nearest value: 212 to 125 at t = 0.5 gives 168.5, which becomes 169.
        return Math.round(from + (to - from) * t);
    }

    private static void quad(VertexConsumer buffer, Matrix4f matrix,
                             float x0, float y0, float x1, float y1, int color) {
        int a = (color >> 24) & 0xFF;
        int r = (color >> 16) & 0xFF;
        int g = (color >> 8) & 0xFF;
        int b = color & 0xFF;
        // Corners run (x0,y0), (x0,y1), (x1,y1), (x1,y0) in the bar's flat plane at z = 0.
        buffer.addVertex(matrix, x0, y0, 0.0f).setColor(r, g, b, a);
        buffer.addVertex(matrix, x0, y1, 0.0f).setColor(r, g, b, a);
        buffer.addVertex(matrix, x1, y1, 0.0f).setColor(r, g, b, a);
        buffer.addVertex(matrix, x1, y0, 0.0f).setColor(r, g, b, a);
    }
}
