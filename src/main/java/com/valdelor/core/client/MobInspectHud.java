/*
 * Draws a fading stat card for the living entity under the crosshair. Each frame, render checks
 * the config and GUI state, then picks the nearest visible, living entity that is not a player or
 * armour stand, whose slightly inflated box the view ray hits before any block within 24 blocks.
 * If nothing is picked, it falls back to the last target for a short hold. The static targetId,
 * holdUntil and shownSince fields carry that choice between frames and drive a fade-in and
 * fade-out alpha. Stats come from ClientMobStats, and the card shows dashes until an entry
 * arrives.
 */
package com.valdelor.core.client;

import com.valdelor.core.api.AbilityScores;
import com.valdelor.core.api.StatType;
import com.valdelor.core.check.CheckEngine;
import com.valdelor.core.client.face.MobFaceCatalog;
import com.valdelor.core.config.ValdeLorClientConfig;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.Optional;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;

/**
 * HUD stat card of the mob under the crosshair: every score with its live value,
 * its change from the template, its modifier, and a segment meter.
 */
public final class MobInspectHud {
    private static final double RANGE = 24.0;
    /**
     * Game ticks the card stays after the last frame that picked its target; the fade-out takes
     * the final FADE_TICKS of that hold, and the fade-in takes RAISE_TICKS.
     */
    private static final int HOLD_TICKS = 20;
    private static final float FADE_TICKS = 8.0f;
    private static final float RAISE_TICKS = 3.0f;

    private static final int PAD = 6;
    private static final int WIDTH = 154;
    private static final int PORTRAIT = 18;
    private static final int HEADER = PORTRAIT;
    private static final int ROW = 11;

    // Score meter: a row of small segments next to each score.
    private static final int SEGMENTS = 10;
    private static final int SEGMENT_W = 5;
    private static final int SEGMENT_H = 5;
    private static final int SEGMENT_GAP = 1;
    /**
     * 10 * 5 + 9 * 1 = 59 pixels.
     */
    private static final int BAR_W = SEGMENTS * SEGMENT_W + (SEGMENTS - 1) * SEGMENT_GAP;
    private static final int SCORE_RIGHT = 40;
    private static final int DELTA_X = SCORE_RIGHT + 2;
    /**
     * Row columns measured from the card's left padding: score right-aligned at 40, delta at 42,
     * meter at 62, and the modifier at 62 + 59 + 5 = 126.
     */
    private static final int BAR_X = DELTA_X + 20;
    private static final int POINTS_PER_SEGMENT = 2;

    /**
     * Colours are 0xRRGGBB with no alpha byte; every use passes them through GuiShapes.withAlpha
     * with the current fade.
     */
    private static final int PANEL_BG = 0x1B1E25;
    private static final int PANEL_EDGE = 0x2F333D;
    private static final int PLATE = 0x101014;
    private static final int TEXT = 0xEDE7DC;
    private static final int DIM = 0x8A847B;
    private static final int ACCENT = 0xD4A62C;
    private static final int ACCENT_HIGH = 0xF0C86A;
    private static final int GOOD = 0x7DCF8A;
    private static final int BAD = 0xE05A5A;
    private static final int HEALTH = 0xE0736B;

    /**
     * -1 means no target; holdUntil and shownSince are game-tick values.
     */
    private static int targetId = -1;
    private static long holdUntil;
    private static long shownSince;

    private MobInspectHud() {
    }

    public static void register(RegisterGuiLayersEvent event) {
        event.registerAboveAll(ResourceLocation.fromNamespaceAndPath("dnd_stats_core", "mob_inspect"),
                MobInspectHud::render);
    }

    /**
     * After this, held() returns null, so nothing is drawn until pick finds a new target.
     */
    public static void clear() {
        targetId = -1;
        holdUntil = 0L;
        shownSince = 0L;
    }

    private static void render(GuiGraphics graphics, DeltaTracker deltaTracker) {
        if (!ValdeLorClientConfig.SHOW_MOB_INSPECT.get()) {
            return;
        }
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.level == null || minecraft.player == null || minecraft.options.hideGui) {
            return;
        }

        long now = minecraft.level.getGameTime();
        float partialTick = deltaTracker.getGameTimeDeltaPartialTick(false);
        LivingEntity target = pick(minecraft, minecraft.player, partialTick);
        if (target != null) {
            // shownSince is reset only when the picked entity changes, so looking back at the same
            // entity does not replay the fade-in.
            if (target.getId() != targetId) {
                shownSince = now;
            }
            targetId = target.getId();
            holdUntil = now + HOLD_TICKS;
        } else {
            // Returns the last target while it is still loaded and alive, even past holdUntil; the
            // alpha check below then hides it.
            target = held(minecraft);
        }
        if (target == null) {
            return;
        }

        float time = now + partialTick;
        // Smaller of fade-in and fade-out. Example: picked at tick 100, at time 101.5 the fade-in
        // is 0.5. If the crosshair leaves after tick 200, holdUntil is 220, so at 216 the fade-out
        // is 0.5, and from 220 on it is 0.
        float alpha = Math.min(
                Mth.clamp((time - shownSince) / RAISE_TICKS, 0.0f, 1.0f),
                Mth.clamp((holdUntil - time) / FADE_TICKS, 0.0f, 1.0f));
        // Skips nearly invisible frames; stats are also not requested while hidden.
        if (alpha <= 0.02f) {
            return;
        }

        ClientMobStats.requestIfNeeded(target.getId(), now);
        // The entry may still be null while the request is pending; draw and drawStatRow fall back
        // to placeholders.
        draw(graphics, minecraft.font, target, ClientMobStats.get(target.getId()), alpha);
    }

    private static LivingEntity held(Minecraft minecraft) {
        if (targetId == -1 || minecraft.level == null) {
            return null;
        }
        return minecraft.level.getEntity(targetId) instanceof LivingEntity living && living.isAlive() ? living : null;
    }

    private static LivingEntity pick(Minecraft minecraft, LocalPlayer player, float partialTick) {
        Vec3 eye = player.getEyePosition(partialTick);
        Vec3 view = player.getViewVector(partialTick);
        Vec3 far = eye.add(view.scale(RANGE));
        // Block colliders only and fluids ignored, so solid blocks stop the view but water does
        // not.
        HitResult blocks = minecraft.level.clip(new ClipContext(eye, far,
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
        double reach = blocks.getType() == HitResult.Type.MISS ? RANGE : blocks.getLocation().distanceTo(eye);
        Vec3 end = eye.add(view.scale(reach));
        // Player box swept along the view ray and grown by 1, so entities whose boxes only poke
        // into the ray are still found.
        AABB area = player.getBoundingBox().expandTowards(view.scale(reach)).inflate(1.0);

        LivingEntity best = null;
        // Starting at reach means only entities hit before the blocking block can win.
        double bestDistance = reach;
        for (LivingEntity candidate : minecraft.level.getEntitiesOfClass(LivingEntity.class, area,
                MobInspectHud::inspectable)) {
            // Pick radius plus 0.15 widens each box, making small mobs easier to target.
            AABB box = candidate.getBoundingBox().inflate(candidate.getPickRadius() + 0.15);
            Optional<Vec3> hit = box.clip(eye, end);
            if (hit.isEmpty()) {
                continue;
            }
            double distance = eye.distanceTo(hit.get());
            if (distance < bestDistance) {
                best = candidate;
                bestDistance = distance;
            }
        }
        return best;
    }

    private static boolean inspectable(LivingEntity entity) {
        return !(entity instanceof Player) && !(entity instanceof ArmorStand)
                && entity.isAlive() && !entity.isInvisible();
    }

    private static void draw(GuiGraphics graphics, Font font, LivingEntity target,
                             ClientMobStats.Entry entry, float alpha) {
        // PAD top and bottom, header, 6 pixels of divider spacing, then one row per stat; e.g. six
        // stats give 12 + 18 + 6 + 66 = 102.
        int height = PAD * 2 + HEADER + 6 + StatType.values().length * ROW;
        // Anchored 8 pixels from the right screen edge and centred vertically.
        int x = graphics.guiWidth() - WIDTH - 8;
        int y = (graphics.guiHeight() - height) / 2;

        GuiShapes.roundedPanel(graphics, x, y, WIDTH, height,
                GuiShapes.withAlpha(PANEL_BG, alpha * 0.86f),
                GuiShapes.withAlpha(PANEL_EDGE, alpha * 0.9f));

        int left = x + PAD;
        drawPortrait(graphics, target, left, y + PAD, alpha);
        int textLeft = left + PORTRAIT + 5;
        // Truncated to 154 - 12 - 18 - 5 = 119 pixels so it stays beside the portrait.
        String name = font.plainSubstrByWidth(target.getDisplayName().getString(), WIDTH - PAD * 2 - PORTRAIT - 5);
        graphics.drawString(font, name, textLeft, y + PAD + 1, GuiShapes.withAlpha(TEXT, alpha), false);
        String armorClass = entry == null ? "AC --" : "AC " + entry.armorClass();
        graphics.drawString(font, armorClass, textLeft, y + PAD + 11, GuiShapes.withAlpha(ACCENT, alpha), false);
        String health = Math.round(target.getHealth()) + "/" + Math.round(target.getMaxHealth());
        graphics.drawString(font, health, textLeft + 34, y + PAD + 11, GuiShapes.withAlpha(HEALTH, alpha), false);

        int divider = y + PAD + HEADER + 2;
        graphics.fill(left, divider, x + WIDTH - PAD, divider + 1, GuiShapes.withAlpha(PANEL_EDGE, alpha));

        int rowY = divider + 5;
        for (StatType stat : StatType.values()) {
            drawStatRow(graphics, font, left, rowY, stat, entry, alpha);
            rowY += ROW;
        }
    }

    // ability name · score · change from template · segments · modifier.
    private static void drawStatRow(GuiGraphics graphics, Font font, int left, int y,
                                    StatType stat, ClientMobStats.Entry entry, float alpha) {
        graphics.drawString(font, stat.shortName(), left, y, GuiShapes.withAlpha(DIM, alpha), false);
        int barX = left + BAR_X;
        int barY = y + 1;

        // No stats yet: dashed score and an empty meter, with no delta or modifier.
        if (entry == null) {
            graphics.drawString(font, "--", left + SCORE_RIGHT - font.width("--"), y,
                    GuiShapes.withAlpha(DIM, alpha), false);
            drawSegments(graphics, barX, barY, 0, alpha);
            return;
        }

        AbilityScores scores = entry.scores();
        int score = scores.get(stat);
        // Change from the template scores, drawn only when non-zero, green for gains and red for
        // losses.
        int delta = score - entry.template().get(stat);

        String value = String.valueOf(score);
        graphics.drawString(font, value, left + SCORE_RIGHT - font.width(value), y,
                GuiShapes.withAlpha(TEXT, alpha), false);

        if (delta != 0) {
            String extra = delta > 0 ? "+" + delta : String.valueOf(delta);
            graphics.drawString(font, extra, left + DELTA_X, y,
                    GuiShapes.withAlpha(delta > 0 ? GOOD : BAD, alpha), false);
        }

        drawSegments(graphics, barX, barY, score, alpha);

        int modifier = CheckEngine.modifier(score);
        // Zero gets a "+" sign too, so it shows as a dim "+0".
        String signed = modifier >= 0 ? "+" + modifier : String.valueOf(modifier);
        int color = modifier > 0 ? GOOD : modifier < 0 ? BAD : DIM;
        graphics.drawString(font, signed, barX + BAR_W + 5, y, GuiShapes.withAlpha(color, alpha), false);
    }

    // Each segment is worth POINTS_PER_SEGMENT points; an odd leftover shows as a
    // half segment, and scores of 16 or more use the brighter accent.
    private static void drawSegments(GuiGraphics graphics, int x, int y, int score, float alpha) {
        // Example: score 13 gives 6 full segments plus a half in the seventh; 20 fills all ten; 21
        // also fills ten with no half, because filled has reached SEGMENTS. Negative scores fill
        // nothing.
        int filled = Math.min(score / POINTS_PER_SEGMENT, SEGMENTS);
        boolean half = score % POINTS_PER_SEGMENT != 0 && filled < SEGMENTS;
        int fill = GuiShapes.withAlpha(score >= 16 ? ACCENT_HIGH : ACCENT, alpha);
        int empty = GuiShapes.withAlpha(PLATE, alpha * 0.8f);
        for (int i = 0; i < SEGMENTS; i++) {
            int cell = x + i * (SEGMENT_W + SEGMENT_GAP);
            // Every cell gets the empty plate first, so full and half fills draw over it.
            graphics.fill(cell, y, cell + SEGMENT_W, y + SEGMENT_H, empty);
            if (i < filled) {
                graphics.fill(cell, y, cell + SEGMENT_W, y + SEGMENT_H, fill);
            } else if (i == filled && half) {
                // Half segment is 5 / 2 + 1 = 3 pixels wide, in the plain accent at 60% alpha even
                // for scores of 16 or more.
                graphics.fill(cell, y, cell + SEGMENT_W / 2 + 1, y + SEGMENT_H,
                        GuiShapes.withAlpha(ACCENT, alpha * 0.6f));
            }
        }
    }

    private static void drawPortrait(GuiGraphics graphics, LivingEntity target, int x, int y, float alpha) {
        // The backing plate is drawn even when no face sprite exists, leaving an empty square.
        graphics.fill(x, y, x + PORTRAIT, y + PORTRAIT, GuiShapes.withAlpha(PLATE, alpha * 0.9f));
        MobFaceCatalog.Sprite face = MobFaceCatalog.spriteFor(target);
        if (face == null) {
            return;
        }
        float aspect = face.aspect();
        // Fits the sprite in the 18-pixel square: an aspect of 2 gives 9 × 18 centred at x + 4,
        // and 0.5 gives 18 × 9 centred at y + 4; Math.max keeps each side at least 1 pixel.
        int drawWidth = aspect > 1.0f ? Math.max(1, Math.round(PORTRAIT / aspect)) : PORTRAIT;
        int drawHeight = aspect > 1.0f ? PORTRAIT : Math.max(1, Math.round(PORTRAIT * aspect));
        int drawX = x + (PORTRAIT - drawWidth) / 2;
        int drawY = y + (PORTRAIT - drawHeight) / 2;
        RenderSystem.enableBlend();
        // The fade is applied through the shader colour, which is reset to opaque white, with
        // blending turned off, right after the blit so later draws are not tinted.
        RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, Mth.clamp(alpha, 0.0f, 1.0f));
        graphics.blit(face.texture(), drawX, drawY, drawWidth, drawHeight,
                face.u(), face.v(), face.width(), face.height(), face.textureWidth(), face.textureHeight());
        RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, 1.0f);
        RenderSystem.disableBlend();
    }
}
