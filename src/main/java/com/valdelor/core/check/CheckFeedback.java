/*
 * Gives players feedback when a check is passed or an opposed check is won. It plays a dice sound
 * at the entity, sends a popup with the total, and sends a log payload. The sound and popup are
 * sent only when the entity's level is a ServerLevel.
 */
package com.valdelor.core.check;

import com.valdelor.core.api.CheckOutcome;
import com.valdelor.core.api.StatType;
import com.valdelor.core.network.CheckLogPayload;
import com.valdelor.core.network.CombatPopupPayload;
import com.valdelor.core.sound.ModSounds;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.network.PacketDistributor;

/** Shared pass/win feedback for rolls: a dice sound, a popup and a log entry. */
public final class CheckFeedback {
    private CheckFeedback() {}

    /** Feedback for a passed threshold check. */
    public static void passed(LivingEntity entity, StatType stat, CheckOutcome outcome) {
        announce(entity, outcome.total());
        sendLog(entity, CheckLogPayload.check(stat, outcome));
    }

    /** Feedback for an opposed check won by {@code winner}. */
    public static void opposedWin(LivingEntity winner, StatType winnerStat, int winnerNatural,
            int winnerTotal, StatType loserStat, int loserTotal) {
        announce(winner, winnerTotal);
        sendLog(winner, CheckLogPayload.opposed(winnerStat, winnerNatural, winnerTotal, loserStat, loserTotal));
    }

    private static void announce(LivingEntity entity, int total) {
        // On a client-side level the pattern fails and no sound or popup is produced.
        if (!(entity.level() instanceof ServerLevel level)) {
            return;
        }
        // The pitch varies between 0.95 and 1.2.
        float pitch = 0.95F + entity.getRandom().nextFloat() * 0.25F;
        level.playSound(
                null, entity.blockPosition(), ModSounds.DICE_ROLL.get(), SoundSource.PLAYERS, 0.85F, pitch);
        // The popup reaches every player tracking the entity, plus the entity itself if it is a
        // player.
        PacketDistributor.sendToPlayersTrackingEntityAndSelf(
                entity, CombatPopupPayload.checkPass(entity.getId(), total));
    }

    private static void sendLog(LivingEntity entity, CheckLogPayload payload) {
        // A player receives its own log entry. For any other entity, the entry goes to the players
        // tracking it.
        if (entity instanceof ServerPlayer player) {
            PacketDistributor.sendToPlayer(player, payload);
        } else {
            PacketDistributor.sendToPlayersTrackingEntity(entity, payload);
        }
    }
}
