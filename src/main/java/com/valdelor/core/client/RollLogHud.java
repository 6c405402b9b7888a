/*
 * Draws a fading, stacked list of recent skill-check and combat-roll results in the top-left
 * corner as a GUI layer drawn above all others. Each frame, render reads the entries
 * CombatRollLog.current returns for the current game time and derives an alpha from each entry's
 * age. It then passes one or more formatted rows to drawRow, which blits an icon, draws shadowed
 * text and returns the y for the next row. The line builders turn payload fields into compact
 * breakdowns such as "HIT  12+3=15 vs AC 14".
 */
package com.valdelor.core.client;

import com.valdelor.core.api.AttackResult;
import com.valdelor.core.config.ValdeLorClientConfig;
import com.valdelor.core.network.CheckLogPayload;
import com.valdelor.core.network.CombatRollLogPayload;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.List;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;

/** HUD layer listing recent check and combat rolls, with an icon for each row. */
public final class RollLogHud {
    private static final ResourceLocation DICE = icon("dice");
    private static final ResourceLocation SWORD = icon("sword");
    private static final ResourceLocation BOLT = icon("bolt");
    private static final ResourceLocation FLASK = icon("flask");
    private static final ResourceLocation SLASH = icon("slash");
    private static final ResourceLocation FLAME = icon("flame");
    private static final ResourceLocation ARROW = icon("arrow");
    private static final ResourceLocation SHIELD = icon("shield");

    /**
     * Builds a texture location under the dnd_stats_core namespace, so "dice" becomes
     * dnd_stats_core:textures/gui/dice.png; the constants above call it once each, while hudIcon
     * builds a new location on every call.
     */
    private static ResourceLocation icon(String name) {
        return ResourceLocation.fromNamespaceAndPath("dnd_stats_core", "textures/gui/" + name + ".png");
    }

    /**
     * Only names in the fixed list get their own texture; null, blank or unlisted names fall back,
     * so "bolt" or "dice" from a payload yields the fallback. Matching is case-sensitive, so
     * "Sword" also falls back.
     */
    private static ResourceLocation hudIcon(String name, ResourceLocation fallback) {
        if (name == null || name.isBlank()) {
            return fallback;
        }
        return switch (name) {
            case "sword", "slash", "flame", "drop", "bug", "skull", "heart", "flask", "shield", "arrow" -> icon(name);
            default -> fallback;
        };
    }

    /**
     * Plain 24-bit RGB with no alpha byte; withAlpha adds the per-frame alpha when a row is drawn.
     */
    private static final int PASS_COLOR = 0xD4A62C;
    private static final int HIT_COLOR = 0xFFF6EA;
    private static final int CRIT_COLOR = 0xFFC94A;
    private static final int MISS_COLOR = 0xC8C8C8;
    private static final int GRAZE_COLOR = 0xB8A66A;
    private static final int BLOCK_COLOR = 0x9FC8FF;
    private static final int DETAIL_COLOR = 0xD8D0C4;
    private static final int STUN_COLOR = 0xE2B8FF;

    /**
     * Icons are drawn 8 px square and text starts 12 px right of the row's x, leaving a 4 px gap.
     */
    private static final int ICON = 8;
    private static final int TEXT_OFFSET = 12;

    private RollLogHud() {
    }

    public static void register(RegisterGuiLayersEvent event) {
        // Registering above all layers makes the log draw over the vanilla HUD; the layer id is
        // dnd_stats_core:roll_log.
        event.registerAboveAll(ResourceLocation.fromNamespaceAndPath("dnd_stats_core", "roll_log"), RollLogHud::render);
    }

    private static void render(GuiGraphics graphics, DeltaTracker deltaTracker) {
        if (!ValdeLorClientConfig.SHOW_ROLL_LOG.get()) {
            return;
        }
        Minecraft mc = Minecraft.getInstance();
        // Nothing is drawn without a world or player, or while the GUI is hidden.
        if (mc.level == null || mc.player == null || mc.options.hideGui) {
            return;
        }
        long now = mc.level.getGameTime();
        // The partial tick lets an entry's age advance smoothly between game ticks, so fades do
        // not step once per tick.
        float partial = deltaTracker.getGameTimeDeltaPartialTick(false);
        List<CombatRollLog.Entry> entries = CombatRollLog.current(now);
        if (entries.isEmpty()) {
            return;
        }
        Font font = mc.font;
        // Rows start at (8, 8), each row takes 10 px, and 3 px more separates entries.
        int x = 8;
        int y = 8;
        for (CombatRollLog.Entry entry : entries) {
            // Fraction of the 90-tick display lifetime that has elapsed
            float life = entry.age(now, partial) / CombatRollLog.LIFETIME_TICKS;
            float alpha = fade(life);
            // Nearly invisible entries are skipped entirely and take no vertical space, so the
            // entries below them shift up.
            if (alpha <= 0.04f) {
                continue;
            }
            // Checks always take a single row, colored CRIT_COLOR when critical and PASS_COLOR
            // otherwise.
            if (entry.isCheck()) {
                CheckLogPayload check = entry.check();
                int color = check.critical() ? CRIT_COLOR : PASS_COLOR;
                y = drawRow(graphics, font, x, y, DICE, checkLine(check), color, alpha);
                y += 3;
                continue;
            }
            CombatRollLogPayload p = entry.payload();
            // A HIT that lost damage to grazing is relabelled GRAZE and recolored; a graze
            // reduction on any other result still gets its own row below but leaves the header
            // unchanged.
            boolean graze = p.grazeReduction() > 0 && p.result() == AttackResult.HIT;
            int headColor = graze ? GRAZE_COLOR : resultColor(p.result());
            y = drawRow(graphics, font, x, y, DICE, header(p, graze), headColor, alpha);
            // BLOCKED results still show a damage row; only misses and payloads with no die size
            // skip it.
            if (p.result() != AttackResult.MISS && p.dieSize() > 0) {
                y = drawRow(graphics, font, x, y, SWORD, damageLine(p), DETAIL_COLOR, alpha * 0.92f);
            }
            if (p.grazeReduction() > 0) {
                y = drawRow(graphics, font, x, y, SHIELD, grazeLine(p), GRAZE_COLOR, alpha * 0.92f);
            }
            if (p.enchantRoll() > 0) {
                // Detail rows use 92% of the entry's alpha so the header stands out; an enchant
                // color of 0 falls back to DETAIL_COLOR.
                y = drawRow(graphics, font, x, y, hudIcon(p.enchantIcon(), SLASH), enchantLine(p),
                        p.enchantColor() == 0 ? DETAIL_COLOR : p.enchantColor(), alpha * 0.92f);
            }
            if (p.fireRoll() > 0) {
                // A fire color of 0 selects the default orange.
                y = drawRow(graphics, font, x, y, FLAME, fireLine(p),
                        p.fireColor() == 0 ? 0xFF6A2A : p.fireColor(), alpha * 0.92f);
            }
            if (p.potionDie() > 0 && p.potionRoll() > 0) {
                y = drawRow(graphics, font, x, y, FLASK, potionLine(p), p.potionColor(), alpha * 0.92f);
            }
            if (p.projectileResist() > 0) {
                y = drawRow(graphics, font, x, y, ARROW, resistLine(p), MISS_COLOR, alpha * 0.92f);
            }
            if (p.stunAttempted()) {
                y = drawRow(graphics, font, x, y, BOLT, stunLine(p), STUN_COLOR, alpha * 0.92f);
            }
            y += 3;
        }
    }

    private static int drawRow(GuiGraphics graphics, Font font,
            int x, int y, ResourceLocation icon, Component text, int color, float alpha) {
        // Returns the y of the next row, so callers thread y through consecutive calls.
        blitIcon(graphics, icon, x, y, alpha);
        graphics.drawString(font, text, x + TEXT_OFFSET, y, withAlpha(color, alpha), true);
        return y + 10;
    }

    private static void blitIcon(GuiGraphics graphics, ResourceLocation icon, int x, int y, float alpha) {
        // The shader color's alpha tints the texture for translucency; it is reset to opaque white
        // afterwards so later GUI drawing is not faded too.
        RenderSystem.enableBlend();
        RenderSystem.setShaderColor(1f, 1f, 1f, Mth.clamp(alpha, 0f, 1f));
        graphics.blit(icon, x, y, ICON, ICON, 0f, 0f, ICON, ICON, ICON, ICON);
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        RenderSystem.disableBlend();
    }

    private static Component checkLine(CheckLogPayload check) {
        // The modifier is recovered as total minus natural: natural 14 with total 11 gives
        // "14-3=11", and equal values give "+0".
        int modifier = check.total() - check.natural();
        String signed = modifier >= 0 ? "+" + modifier : String.valueOf(modifier);
        String roll = check.natural() + signed + "=" + check.total();
        // Opposed checks show both sides and no outcome word; non-opposed checks are labelled only
        // CRIT or PASS.
        if (check.opposed()) {
            return Component.literal(check.stat() + "  " + roll + " vs "
                    + check.vsStat() + " " + check.vsTotal());
        }
        String outcome = check.critical() ? "CRIT" : "PASS";
        return Component.literal(outcome + "  " + roll + " vs DC " + check.dc()
                + "  " + check.stat());
    }

    private static Component header(CombatRollLogPayload p, boolean graze) {
        // This switch expression has no default, so adding a constant to AttackResult stops it
        // compiling until a case is added here.
        String result = switch (p.result()) {
            case CRITICAL_HIT -> "CRIT";
            case HIT -> graze ? "GRAZE" : "HIT";
            case MISS -> "MISS";
            case BLOCKED -> "BLOCKED";
        };
        int modifier = p.total() - p.natural();
        String signed = modifier >= 0 ? "+" + modifier : String.valueOf(modifier);
        return Component.literal(result + "  " + p.natural() + signed + "=" + p.total()
                + " vs AC " + p.armorClass());
    }

    private static Component damageLine(CombatRollLogPayload p) {
        // Crits are shown as two dice: die size 6, faces 4 and 5 and damage modifier 2 give "2d6
        // 4+5+2"; zero modifiers are omitted and no total is printed.
        String formula = (p.result() == AttackResult.CRITICAL_HIT ? "2d" : "1d")
                + p.dieSize();
        StringBuilder body = new StringBuilder();
        body.append(p.firstDie());
        if (p.result() == AttackResult.CRITICAL_HIT) {
            body.append('+').append(p.secondDie());
        }
        appendSigned(body, p.damageMod());
        appendSigned(body, p.extra());
        return Component.literal(formula + "  " + body);
    }

    private static Component potionLine(CombatRollLogPayload p) {
        // Healing potions get a leading "+" on the breakdown.
        String heal = p.potionHeal() ? "+" : "";
        String formula = p.potionCount() + "d" + p.potionDie();
        // Any positive boost adds "+1d4" to the formula; the boost's actual value appears only in
        // the breakdown.
        if (p.potionBoost() > 0) {
            formula += "+1d4";
        }
        return Component.literal(formula + "  " + heal + potionBreakdown(p) + "  " + p.potionLabel());
    }

    private static Component enchantLine(CombatRollLogPayload p) {
        // Without an enchant die the formula is just "enchant", and the bonus is appended to the
        // formula only when a die exists.
        String formula = p.enchantDie() > 0
                ? p.enchantCount() + "d" + p.enchantDie()
                : "enchant";
        if (p.enchantBonus() != 0 && p.enchantDie() > 0) {
            formula += (p.enchantBonus() > 0 ? "+" : "") + p.enchantBonus();
        }
        return Component.literal(formula + "  "
                + extraBreakdown(p.enchantFaces(), p.enchantBonus(), p.enchantRoll())
                + "  " + p.enchantLabel());
    }

    private static Component fireLine(CombatRollLogPayload p) {
        // Fire without a die size is shown as "1d4", and its breakdown never includes a bonus.
        String formula = p.fireDie() > 0 ? p.fireCount() + "d" + p.fireDie() : "1d4";
        return Component.literal(formula + "  " + extraBreakdown(p.fireFaces(), 0, p.fireRoll())
                + "  " + p.fireLabel());
    }

    private static Component resistLine(CombatRollLogPayload p) {
        return Component.literal("Armor  -" + p.projectileResist());
    }

    private static Component grazeLine(CombatRollLogPayload p) {
        return Component.literal("Graze  -" + p.grazeReduction());
    }

    /**
     * One face and no bonus show only the total. Faces {2, 5} with bonus -1 and total 6 give
     * "2+5-1=6", since a negative bonus carries its own minus sign; null faces with bonus 3 give
     * "3=total".
     */
    private static String extraBreakdown(int[] faces, int bonus, int total) {
        boolean complex = (faces != null && faces.length > 1) || bonus != 0;
        if (!complex) {
            return String.valueOf(total);
        }
        StringBuilder body = new StringBuilder();
        if (faces != null) {
            for (int i = 0; i < faces.length; i++) {
                if (i > 0) {
                    body.append('+');
                }
                body.append(faces[i]);
            }
        }
        if (bonus != 0) {
            if (body.length() > 0 && bonus > 0) {
                body.append('+');
            }
            body.append(bonus);
        }
        body.append('=').append(total);
        return body.toString();
    }

    /**
     * Mirrors extraBreakdown, but only a positive boost is appended, so it is always joined with
     * "+": faces {3, 1}, boost 2 and roll 6 give "3+1+2=6".
     */
    private static String potionBreakdown(CombatRollLogPayload p) {
        int[] faces = p.potionFaces();
        boolean complex = (faces != null && faces.length > 1) || p.potionBoost() > 0;
        if (!complex) {
            return String.valueOf(p.potionRoll());
        }
        StringBuilder body = new StringBuilder();
        if (faces != null) {
            for (int i = 0; i < faces.length; i++) {
                if (i > 0) {
                    body.append('+');
                }
                body.append(faces[i]);
            }
        }
        if (p.potionBoost() > 0) {
            if (body.length() > 0) {
                body.append('+');
            }
            body.append(p.potionBoost());
        }
        body.append('=').append(p.potionRoll());
        return body.toString();
    }

    /**
     * Opposed stuns compare both totals and print "stun" or "resist"; otherwise a DC roll is shown
     * with "ok" or "fail".
     */
    private static Component stunLine(CombatRollLogPayload p) {
        if (p.stunOpposed()) {
            String outcome = p.stunLanded() ? "stun" : "resist";
            return Component.literal("Stun  " + p.stunAttackerTotal() + " vs "
                    + p.stunDefenderTotal() + "  " + outcome);
        }
        // When both the attempt total and the DC are zero, only whether the stun landed is shown.
        if (p.stunAttemptTotal() == 0 && p.stunDc() == 0) {
            return Component.literal(p.stunLanded() ? "Stun" : "Stun fail");
        }
        String outcome = p.stunAttemptPassed() ? "ok" : "fail";
        return Component.literal("Stun  " + p.stunAttemptTotal() + " vs DC "
                + p.stunDc() + "  " + outcome);
    }

    /**
     * Zero adds nothing; positives get an explicit "+", and negatives rely on the "-" from append.
     */
    private static void appendSigned(StringBuilder b, int value) {
        if (value == 0) {
            return;
        }
        if (value > 0) {
            b.append('+');
        }
        b.append(value);
    }

    private static int resultColor(AttackResult result) {
        // Header color for every non-graze combat result.
        return switch (result) {
            case CRITICAL_HIT -> CRIT_COLOR;
            case HIT -> HIT_COLOR;
            case MISS -> MISS_COLOR;
            case BLOCKED -> BLOCK_COLOR;
        };
    }

    /**
     * Fades in linearly over the first 6% of the lifetime, holds full opacity until 72%, then
     * fades out over the last 28%. For example, life 0.86 gives 1 - 0.14/0.28 = 0.5, and life at
     * or above 1 gives 0.
     */
    private static float fade(float life) {
        if (life < 0.06f) {
            return Mth.clamp(life / 0.06f, 0f, 1f);
        }
        if (life > 0.72f) {
            return Mth.clamp(1f - (life - 0.72f) / 0.28f, 0f, 1f);
        }
        return 1f;
    }

    private static int withAlpha(int rgb, float alpha) {
        // Alpha 0.5 becomes (int) 127.5 = 127, so PASS_COLOR draws as 0x7FD4A62C; at alpha 1 the
        // shift sets the sign bit, which still reads as a valid ARGB value.
        int a = (int) (Mth.clamp(alpha, 0f, 1f) * 255f) << 24;
        return a | (rgb & 0xFFFFFF);
    }
}
