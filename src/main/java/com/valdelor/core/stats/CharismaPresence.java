package com.valdelor.core.stats;

import com.valdelor.core.api.ValdeLor;
import com.valdelor.core.api.StatType;
import com.valdelor.core.config.ValdeLorConfig;
import com.valdelor.core.tag.ModEntityTypeTags;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.NeutralMob;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingChangeTargetEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

/**
 * The Charisma presence system: a {@link StatType#CHARISMA} check lets a player calm hostile mobs.
 *
 * <ul>
 *   <li><b>Pacification</b> ({@link ModEntityTypeTags#PACIFIABLE}) – sneak + right-click with an empty
 *       main hand on a mob that is angry at the player. A pass clears its target, anger and related
 *       brain memories and keeps it calm toward that player for a while; a fail starts a cooldown.</li>
 *   <li><b>Negotiation</b> ({@link ModEntityTypeTags#NEGOTIABLE}) – when such a mob is about to target a
 *       player with a positive Charisma modifier, a check is rolled. A pass cancels the targeting and
 *       keeps the mob calm toward that player for a while; a fail starts a cooldown.</li>
 * </ul>
 *
 * <p>All of this is gated by {@link ValdeLorConfig#PACIFY_ENABLED}. State is server-side and in-memory,
 * keyed by mob and player UUIDs, so it is lost on a server restart; expired entries are pruned once the
 * maps grow large.
 */
@EventBusSubscriber(modid = "dnd_stats_core")
public final class CharismaPresence {

    /** An ordered (mob, player) pairing, so the direction of a key can't be confused. */
    private record Bond(UUID mob, UUID player) {
    }

    /** mob+player -> game time until which the mob treats the player as harmless. */
    private static final Map<Bond, Long> CALM_UNTIL = new HashMap<>();

    /** mob+player -> game time until which further attempts on this mob are locked. */
    private static final Map<Bond, Long> COOLDOWN_UNTIL = new HashMap<>();

    /** Expired-entry prune runs once both maps together hold at least this many entries. */
    private static final int PRUNE_AT = 512;

    private CharismaPresence() {
    }

    /** Drops all state. */
    public static void clearAll() {
        CALM_UNTIL.clear();
        COOLDOWN_UNTIL.clear();
    }

    // ------------------------------------------------------------------
    // Sneak + right-click: attempt to pacify an angered mob
    // ------------------------------------------------------------------

    @SubscribeEvent
    public static void onInteract(PlayerInteractEvent.EntityInteract event) {
        Player player = event.getEntity();
        if (player.level().isClientSide || !ValdeLorConfig.PACIFY_ENABLED.get()) {
            return;
        }
        if (event.getHand() != InteractionHand.MAIN_HAND || !player.isShiftKeyDown()) {
            return;
        }
        // Only trigger on an empty main hand, so item uses on the mob still work.
        if (!player.getItemInHand(InteractionHand.MAIN_HAND).isEmpty()) {
            return;
        }
        if (!(event.getTarget() instanceof Mob mob) || !mob.getType().is(ModEntityTypeTags.PACIFIABLE)) {
            return;
        }
        // Only intercept when the mob is actually angry at this player - otherwise sneak+right-click
        // falls through to the vanilla interaction.
        if (!isAngryAt(mob, player)) {
            return;
        }

        event.setCanceled(true); // suppress the vanilla interaction

        long now = mob.level().getGameTime();
        Bond bond = new Bond(mob.getUUID(), player.getUUID());

        if (isCalm(bond, now)) {
            return; // already calmed - re-trying does nothing
        }
        if (until(COOLDOWN_UNTIL, bond) > now) {
            feedback(mob, player, false, "message.dnd_stats_core.pacify_deaf"); // locked on this target
            return;
        }

        if (ValdeLor.performCheck(player, StatType.CHARISMA, ValdeLorConfig.PACIFY_DC.get()).passed()) {
            calm(mob, bond, now + ValdeLorConfig.PACIFY_CALM_TICKS.get());
            feedback(mob, player, true, "message.dnd_stats_core.pacify_success");
        } else {
            COOLDOWN_UNTIL.put(bond, now + ValdeLorConfig.PACIFY_COOLDOWN_TICKS.get());
            feedback(mob, player, false, "message.dnd_stats_core.pacify_fail");
        }
        prune(now);
    }

    // ------------------------------------------------------------------
    // Targeting: a calmed mob can't target the player; negotiable mobs roll a check
    // ------------------------------------------------------------------

    @SubscribeEvent
    public static void onChangeTarget(LivingChangeTargetEvent event) {
        LivingEntity mob = event.getEntity();
        if (mob.level().isClientSide || !ValdeLorConfig.PACIFY_ENABLED.get()) {
            return;
        }
        if (!(event.getNewAboutToBeSetTarget() instanceof Player player)) {
            return;
        }
        long now = mob.level().getGameTime();
        Bond bond = new Bond(mob.getUUID(), player.getUUID());

        // A mob calmed toward this player never targets them.
        if (isCalm(bond, now)) {
            event.setCanceled(true);
            return;
        }

        if (!mob.getType().is(ModEntityTypeTags.NEGOTIABLE) || until(COOLDOWN_UNTIL, bond) > now) {
            return;
        }
        if (ValdeLor.getModifier(player, StatType.CHARISMA) <= 0) {
            return; // a positive Charisma modifier is needed to talk one down
        }
        if (ValdeLor.performCheck(player, StatType.CHARISMA, ValdeLorConfig.PACIFY_ILLAGER_DC.get()).passed()) {
            // Success: the mob ignores this player for the calm period.
            CALM_UNTIL.put(bond, now + ValdeLorConfig.PACIFY_CALM_TICKS.get());
            event.setCanceled(true);
            feedback(mob, player, true, "message.dnd_stats_core.pacify_ignored");
        } else {
            COOLDOWN_UNTIL.put(bond, now + ValdeLorConfig.PACIFY_COOLDOWN_TICKS.get());
        }
        prune(now);
    }

    // ------------------------------------------------------------------
    // Helpers
    // ------------------------------------------------------------------

    /** Is the mob currently hostile to this exact player (target, last attacker, neutral anger or ANGRY_AT memory)? */
    private static boolean isAngryAt(Mob mob, Player player) {
        if (mob.getTarget() == player || mob.getLastHurtByMob() == player) {
            return true;
        }
        if (mob instanceof NeutralMob neutral && neutral.isAngryAt(player)) {
            return true;
        }
        return mob.getBrain()
                .getMemory(MemoryModuleType.ANGRY_AT)
                .map(uuid -> uuid.equals(player.getUUID()))
                .orElse(false);
    }

    /** Calms the mob: drops target/anger, erases the related brain memories and records the calm period. */
    private static void calm(Mob mob, Bond bond, long until) {
        mob.setTarget(null);
        mob.setLastHurtByMob(null);
        if (mob instanceof NeutralMob neutral) {
            neutral.stopBeingAngry();
        }
        mob.getBrain().eraseMemory(MemoryModuleType.ANGRY_AT);
        mob.getBrain().eraseMemory(MemoryModuleType.ATTACK_TARGET);
        mob.getBrain().eraseMemory(MemoryModuleType.HURT_BY);
        mob.getBrain().eraseMemory(MemoryModuleType.HURT_BY_ENTITY);
        CALM_UNTIL.put(bond, until);
    }

    private static boolean isCalm(Bond bond, long now) {
        return until(CALM_UNTIL, bond) > now;
    }

    private static long until(Map<Bond, Long> map, Bond bond) {
        Long value = map.get(bond);
        return value == null ? Long.MIN_VALUE : value;
    }

    /**
     * Feedback: an action-bar message plus a short particle burst and sound around the mob.
     */
    private static void feedback(LivingEntity mob, Player player, boolean success, String key) {
        player.displayClientMessage(Component.translatable(key, mob.getDisplayName()), true);
        if (mob.level() instanceof ServerLevel level) {
            ParticleOptions particle = success ? ParticleTypes.HAPPY_VILLAGER : ParticleTypes.ANGRY_VILLAGER;
            level.sendParticles(particle, mob.getX(), mob.getY() + mob.getBbHeight() + 0.3,
                    mob.getZ(), 6, 0.25, 0.2, 0.25, 0.0);
            SoundEvent sound = success ? SoundEvents.AMETHYST_BLOCK_CHIME : SoundEvents.VILLAGER_NO;
            level.playSound(null, mob.blockPosition(), sound, SoundSource.NEUTRAL, 0.7f, success ? 1.4f : 1.0f);
        }
    }

    /** Drops expired entries so the maps stay small on long-running servers. */
    private static void prune(long now) {
        if (CALM_UNTIL.size() + COOLDOWN_UNTIL.size() < PRUNE_AT) {
            return;
        }
        CALM_UNTIL.values().removeIf(until -> until <= now);
        COOLDOWN_UNTIL.values().removeIf(until -> until <= now);
    }
}
