/*
 * Draws floating combat numbers and status icons in the world above the entities they belong to.
 * On each AFTER_LEVEL render stage it reads the live entries from CombatPopups and works out a
 * fade, scale and rising, sideways-arcing position for each one from its age over
 * CombatPopups.LIFETIME_TICKS. Each popup is laid out as a centred row of an optional left icon,
 * the text and an optional right icon, turned to face the camera. The row is drawn see-through at
 * full brightness into the shared buffer, which is flushed once after every popup is queued.
 * Drawing sits between WorldOverlayRender.begin and end, and end still runs if drawing throws.
 */
package com.valdelor.core.client;

import com.valdelor.core.config.ValdeLorClientConfig;
import com.valdelor.core.network.CombatPopupPayload;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

import org.joml.Matrix4f;

@EventBusSubscriber(modid = "dnd_stats_core", value = Dist.CLIENT)
public final class CombatPopupRenderer {
    /**
     * Plain RGB with no alpha byte; argb adds the fading alpha at draw time.
     */
    private static final int CRIT_COLOR = 0xFF4D4D;
    private static final int STUN_COLOR = 0xC084FC;
    private static final int MISS_COLOR = 0xD0D0D0;
    private static final int BLOCK_COLOR = 0x9FC8FF;
    private static final int DAMAGE_COLOR = 0xFFF6EA;

    /**
     * Each icon resolves through icon() to textures/gui/<name>.png under the mod's namespace.
     */
    private static final ResourceLocation STAR = icon("star");
    private static final ResourceLocation BOLT = icon("bolt");
    private static final ResourceLocation MISS = icon("miss");
    private static final ResourceLocation SHIELD = icon("shield");
    private static final ResourceLocation FLASK = icon("flask");
    private static final ResourceLocation HEART = icon("heart");
    // Effect-badge icons for the secondary rising number.
    private static final ResourceLocation SLASH = icon("slash");
    private static final ResourceLocation FLAME = icon("flame");
    private static final ResourceLocation SKULL = icon("skull");
    private static final ResourceLocation BUG = icon("bug");
    private static final ResourceLocation DROP = icon("drop");
    private static final ResourceLocation ARROW = icon("arrow");
    // Dice icon for the badge-10 roll report.
    private static final ResourceLocation DICE = icon("dice");
    // Vertical step between stacked secondary rising numbers.
    private static final float EFFECT_LANE = 0.34f;
    private static final ResourceLocation FONT =
            ResourceLocation.fromNamespaceAndPath("dnd_stats_core", "combat");

    /**
     * TEXT_SCALE turns font pixels into blocks, so a 7-pixel icon at scale 1 is 7 * 0.024 = 0.168
     * blocks wide; ICON_SIZE is in font pixels, the same units as text width.
     */
    private static final float TEXT_SCALE = 0.024f;
    private static final float ICON_SIZE = 7f;

    private CombatPopupRenderer() {}

    private static ResourceLocation icon(String name) {
        return ResourceLocation.fromNamespaceAndPath(
                "dnd_stats_core", "textures/gui/" + name + ".png");
    }

    /** Resolves the icon for a secondary number from its effect badge. */
    private static ResourceLocation badgeIcon(CombatPopupPayload data) {
        // A badge with no case here falls back to a heart for heals and a flask for everything
        // else.
        return switch (data.badge()) {
            case CombatPopupPayload.BADGE_HEART -> HEART;
            case CombatPopupPayload.BADGE_SLASH -> SLASH;
            case CombatPopupPayload.BADGE_FLAME -> FLAME;
            case CombatPopupPayload.BADGE_SKULL -> SKULL;
            case CombatPopupPayload.BADGE_BUG -> BUG;
            case CombatPopupPayload.BADGE_DROP -> DROP;
            case CombatPopupPayload.BADGE_ARROW -> ARROW;
            case CombatPopupPayload.BADGE_SHIELD -> SHIELD;
            case CombatPopupPayload.BADGE_DICE -> DICE;
            default -> data.heal() ? HEART : FLASK;
        };
    }

    /** Renders a literal in the mod's combat font. */
    private static Component styled(Component text) {
        // copy() gives a mutable copy, so the combat font is set without changing the component
        // passed in.
        return text.copy().withStyle(style -> style.withFont(FONT));
    }

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        // The event fires once for each render stage, so this keeps popups to a single draw per
        // frame.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_LEVEL) {
            return;
        }

        Minecraft minecraft = Minecraft.getInstance();
        // Nothing is drawn without a world and player, while the GUI is hidden, or when the client
        // config turns popups off.
        if (minecraft.level == null
                || minecraft.player == null
                || minecraft.options.hideGui
                || !ValdeLorClientConfig.SHOW_COMBAT_POPUPS.get()) {
            return;
        }

        PoseStack pose = WorldOverlayRender.begin(event);
        try {
            drawPopups(event, minecraft, pose);
        } finally {
            WorldOverlayRender.end();
        }
    }

    private static void drawPopups(RenderLevelStageEvent event, Minecraft minecraft, PoseStack pose) {
        float partialTick = event.getPartialTick().getGameTimeDeltaPartialTick(false);
        long gameTime = minecraft.level.getGameTime();
        Camera camera = event.getCamera();
        Vec3 cameraPos = camera.getPosition();
        MultiBufferSource.BufferSource buffer = minecraft.renderBuffers().bufferSource();
        Font font = minecraft.font;

        // current() drops popups older than LIFETIME_TICKS and hands back a copy of what remains.
        for (CombatPopups.Popup popup : CombatPopups.current(gameTime)) {
            Entity entity = minecraft.level.getEntity(popup.entityId());
            // The entity may have unloaded; its popup is skipped but stays stored until it
            // expires.
            if (entity == null) {
                continue;
            }

            CombatPopupPayload data = popup.payload();
            float age = popup.age(gameTime, partialTick);
            // age includes the partial tick, so 18 ticks plus 0.5 gives life 18.5 / 36 ≈ 0.51.
            float life = age / CombatPopups.LIFETIME_TICKS;
            // current() keeps a popup until its whole-tick age passes LIFETIME_TICKS, so with the
            // partial tick life can reach 1 here.
            if (life >= 1.0f) {
                continue;
            }

            float alpha = fade(life);
            if (alpha <= 0.02f) {
                continue;
            }

            // Quadratic ease-out: at life 0.5 ease is 0.75, so a crit has risen 0.75 * 0.95 ≈ 0.71
            // blocks.
            float ease = 1.0f - (1.0f - life) * (1.0f - life);
            float lift = ease * (data.crit() ? 0.95f : 0.72f);
            // sin(life * PI) peaks at mid-life and returns to 0, so with a drift of 0.7 the popup
            // swings 0.385 blocks sideways at its widest and ends back over the entity.
            float arc = Mth.sin(life * Mth.PI) * popup.drift();
            float sway = arc * 0.55f;
            float depth = arc * 0.18f;

            boolean nothingLanded = data.miss() || data.blocked();
            // Crits pop largest and misses or blocks smallest; dice reports and secondary numbers
            // then replace this value.
            float punch = data.crit() ? 1.34f : nothingLanded ? 0.90f : 1.06f;
            // The dice roll report gets its own scale.
            if (data.badge() == CombatPopupPayload.BADGE_DICE) {
                punch = 1.16f;
            } else if (data.secondary()) {
                // A secondary number sits a touch smaller than the main numbers.
                punch = 0.92f;
            }
            float scale = popScale(life) * punch;

            // Positions are interpolated between the previous and current tick, and the popup
            // starts 0.42 blocks above the top of the bounding box.
            double x = entity.xo + (entity.getX() - entity.xo) * partialTick + sway;
            double y = entity.yo + (entity.getY() - entity.yo) * partialTick
                    + entity.getBbHeight() + 0.42D + lift;
            double z = entity.zo + (entity.getZ() - entity.zo) * partialTick + depth;

            // Flame numbers use a quarter of EFFECT_LANE per lane, so lane 2 drops 2 * 0.34 * 0.25
            // = 0.17 blocks.
            if (data.badge() == CombatPopupPayload.BADGE_FLAME) {
                // Scatter each tick to a side instead of stacking them.
                x += popup.drift() >= 0.0f ? 0.55D : -0.55D;
                if (data.lane() > 0) {
                    y -= data.lane() * EFFECT_LANE * 0.25f;
                }
            } else if (data.badge() == CombatPopupPayload.BADGE_DICE) {
                // The dice report sits a little higher than the other popups.
                y += 0.18f;
            } else if (data.lane() > 0) {
                // Each lane pushes a secondary number down its own EFFECT_LANE row,
                // so stacked numbers don't overlap.
                y -= data.lane() * EFFECT_LANE;
            } else if (data.effect()) {
                // Effect numbers sit one lane below the main popup.
                y -= EFFECT_LANE;
            }

            // The branches run in order: blocked, then miss, then dice, then secondary. Blocked
            // and miss show only a translated label with a shadow, and no number.
            if (data.blocked()) {
                Component blocked = Component.translatable("popup.dnd_stats_core.blocked");
                drawPopup(pose, buffer, font, camera, cameraPos, x, y, z, blocked,
                        BLOCK_COLOR, SHIELD, null, alpha, scale, true);
            } else if (data.miss()) {
                Component missed = Component.translatable("popup.dnd_stats_core.miss");
                drawPopup(pose, buffer, font, camera, cameraPos, x, y, z, missed,
                        MISS_COLOR, MISS, null, alpha, scale, true);
            } else if (data.badge() == CombatPopupPayload.BADGE_DICE) {
                // The dice roll report.
                Component roll = styled(Component.literal(formatDamage(data.damage())));
                // A colour of 0 means the payload sets no tint, so the default gold is used.
                int tint = data.color() != 0 ? data.color() : 0xD4A62C;
                drawPopup(pose, buffer, font, camera, cameraPos, x, y, z, roll, tint, DICE,
                        null, alpha, scale, false);
            } else if (data.secondary()) {
                String number = formatDamage(data.damage());
                // Heals get a leading "+", so a heal of 4.6 shows as "+5".
                Component potion = styled(Component.literal(data.heal() ? "+" + number : number));
                int tint = data.color() != 0 ? data.color() : DAMAGE_COLOR;
                drawPopup(pose, buffer, font, camera, cameraPos, x, y, z, potion, tint,
                        badgeIcon(data), null, alpha, scale, false);
            } else {
                Component text = styled(Component.literal(formatDamage(data.damage())));
                // The crit colour wins over stun; a stunning crit still shows both the bolt and
                // the star.
                int color = data.crit() ? CRIT_COLOR
                        : data.stun() ? STUN_COLOR : DAMAGE_COLOR;
                ResourceLocation left = data.stun() ? BOLT : null;
                ResourceLocation right = data.crit() ? STAR : null;
                drawPopup(pose, buffer, font, camera, cameraPos, x, y, z, text, color,
                        left, right, alpha, scale, false);
            }
        }
        // One flush for every popup queued this frame.
        buffer.endBatch();
    }

    private static void drawPopup(
            PoseStack pose,
            MultiBufferSource.BufferSource buffer,
            Font font,
            Camera camera,
            Vec3 cameraPos,
            double x,
            double y,
            double z,
            Component text,
            int rgb,
            ResourceLocation leftBadge,
            ResourceLocation rightBadge,
            float alpha,
            float scale,
            boolean shadow) {
        // Push and pop keep this popup's transform off the caller's pose stack.
        pose.pushPose();
        // The translation is relative to the camera because the level pose is camera-centred.
        pose.translate(x - cameraPos.x, y - cameraPos.y, z - cameraPos.z);
        // Applying the camera rotation turns the row to face the viewer.
        pose.mulPose(camera.rotation());
        // The negative Y scale flips the text upright, since font Y grows downward.
        pose.scale(TEXT_SCALE * scale, -TEXT_SCALE * scale, TEXT_SCALE * scale);

        int textWidth = text == null ? 0 : font.width(text);
        float leftWidth = leftBadge == null ? 0f : ICON_SIZE + 2f;
        float rightWidth = rightBadge == null ? 0f : ICON_SIZE + 2f;
        // Starting at minus half the row width centres the row; a 12-pixel number with a right
        // icon is 21 wide, so the cursor starts at -10.5.
        float cursor = -(leftWidth + textWidth + rightWidth) / 2f;

        if (leftBadge != null) {
            // Icons span y -1 to 6, one pixel above the top of the text.
            drawIcon(pose, buffer, leftBadge, cursor, -1f, rgb, alpha);
            cursor += leftWidth;
        }
        if (text != null) {
            drawNumber(pose, buffer, font, text, cursor, 0f, rgb, alpha, shadow);
            cursor += textWidth;
        }
        if (rightBadge != null) {
            // leftWidth already holds the 2-pixel gap after the left icon; the right icon adds its
            // gap here, before the icon.
            drawIcon(pose, buffer, rightBadge, cursor + 2f, -1f, rgb, alpha);
        }

        pose.popPose();
    }

    private static void drawNumber(PoseStack pose, MultiBufferSource buffer, Font font,
            Component text, float x, float y, int rgb, float alpha, boolean shadow) {
        // SEE_THROUGH keeps numbers visible through blocks, and FULL_BRIGHT ignores the world's
        // light level.
        font.drawInBatch(
                text, x, y, argb(rgb, alpha), shadow, pose.last().pose(), buffer,
                Font.DisplayMode.SEE_THROUGH, 0, LightTexture.FULL_BRIGHT);
    }

    private static void drawIcon(PoseStack pose, MultiBufferSource buffer, ResourceLocation texture,
            float x, float y, int rgb, float alpha) {
        Matrix4f matrix = pose.last().pose();
        // textSeeThrough gives icons the same see-through depth behaviour as the numbers.
        VertexConsumer consumer = buffer.getBuffer(RenderType.textSeeThrough(texture));
        int color = argb(rgb, alpha);
        float x2 = x + ICON_SIZE;
        float y2 = y + ICON_SIZE;
        // y2 takes v = 1, so after the flipped Y scale the texture appears upright.
        consumer.addVertex(matrix, x, y2, 0f).setColor(color).setUv(0f, 1f)
                .setLight(LightTexture.FULL_BRIGHT);
        consumer.addVertex(matrix, x2, y2, 0f).setColor(color).setUv(1f, 1f)
                .setLight(LightTexture.FULL_BRIGHT);
        consumer.addVertex(matrix, x2, y, 0f).setColor(color).setUv(1f, 0f)
                .setLight(LightTexture.FULL_BRIGHT);
        consumer.addVertex(matrix, x, y, 0f).setColor(color).setUv(0f, 0f)
                .setLight(LightTexture.FULL_BRIGHT);
    }

    /**
     * Fades in over the first 8% of life, holds, then fades out over the last 38%; at life 0.81
     * alpha is 1 - 0.19 / 0.38 = 0.5.
     */
    private static float fade(float life) {
        if (life < 0.08f) {
            return Mth.clamp(life / 0.08f, 0f, 1f);
        }
        if (life > 0.62f) {
            return Mth.clamp(1f - (life - 0.62f) / 0.38f, 0f, 1f);
        }
        return 1f;
    }

    /**
     * Smoothstep grows the scale from 0.72 to 1.18 over the first 12% of life, then it shrinks
     * linearly back to 1 by 22%; at life 0.06, t = 0.5 and the scale is 0.95.
     */
    private static float popScale(float life) {
        if (life < 0.12f) {
            float t = life / 0.12f;
            return 0.72f + t * t * (3f - 2f * t) * 0.46f;
        }
        if (life < 0.22f) {
            float t = (life - 0.12f) / 0.10f;
            return 1.18f - t * 0.18f;
        }
        return 1f;
    }

    private static String formatDamage(float damage) {
        // Math.round on a float rounds halves up, so 2.5 shows as "3".
        return String.valueOf(Math.round(damage));
    }

    private static int argb(int rgb, float alpha) {
        // alpha is clamped and put in the top byte, and the rgb's own top byte is masked off;
        // alpha 0.5 becomes 127 (0x7F).
        return ((int) (Mth.clamp(alpha, 0f, 1f) * 255f) << 24) | (rgb & 0xFFFFFF);
    }
}
