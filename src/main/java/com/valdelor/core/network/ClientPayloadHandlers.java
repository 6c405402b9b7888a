/*
 * Applies server payloads on the client. Most handlers store the received data in a client cache.
 * The allocation handlers open or close AllocationScreen. The popup, mob-stat, check-log and
 * roll-log handlers stamp their entries with the current level's game time. Those timestamped
 * handlers drop the payload when no level is loaded, since there is no game time to read.
 */
package com.valdelor.core.network;

import com.valdelor.core.armor.ArmorSummary;
import com.valdelor.core.attachment.PlayerStats;
import com.valdelor.core.client.AllocationScreen;
import com.valdelor.core.client.ClientArmorCache;
import com.valdelor.core.client.ClientCharismaDeal;
import com.valdelor.core.client.ClientEffectDice;
import com.valdelor.core.client.ClientEnchantEffects;
import com.valdelor.core.client.ClientMobStats;
import com.valdelor.core.client.ClientStatsCache;
import com.valdelor.core.client.CombatPopups;
import com.valdelor.core.client.CombatRollLog;
import com.valdelor.core.effect.EffectDice;
import com.valdelor.core.enchant.EnchantEffect;

import java.util.Map;

import net.minecraft.client.Minecraft;

/**
 * Client-side payload handlers. Each handler is invoked via
 * {@code enqueueWork}, i.e. on the client main thread.
 */
final class ClientPayloadHandlers {

    private ClientPayloadHandlers() {
    }

    static void openAllocation() {
        Minecraft minecraft = Minecraft.getInstance();
        // Skips the call when the screen is already showing, so a repeated request does not
        // replace the open screen with a fresh one.
        if (!(minecraft.screen instanceof AllocationScreen)) {
            minecraft.setScreen(new AllocationScreen());
        }
    }

    static void syncStats(PlayerStats stats) {
        ClientStatsCache.set(stats);
        // Close the screen once the allocation has been accepted.
        Minecraft minecraft = Minecraft.getInstance();
        // Only an AllocationScreen is closed; any other open screen is left alone even after
        // allocation.
        if (stats.allocated() && minecraft.screen instanceof AllocationScreen) {
            minecraft.setScreen(null);
        }
    }

    static void syncArmor(ArmorSummary summary) {
        ClientArmorCache.set(summary);
    }

    static void combatPopup(CombatPopupPayload payload) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.level == null) {
            return;
        }
        CombatPopups.add(payload, minecraft.level.getGameTime());
    }

    static void effectDice(Map<String, EffectDice> dice) {
        ClientEffectDice.set(dice);
    }

    static void enchantEffects(Map<String, EnchantEffect> effects) {
        ClientEnchantEffects.set(effects);
    }

    static void mobStats(MobStatsPayload payload) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.level == null) {
            return;
        }
        // The mob's id, scores, template and armor class are stored together with the current game
        // time.
        ClientMobStats.put(payload.entityId(), payload.scores(), payload.template(), payload.armorClass(),
                minecraft.level.getGameTime());
    }

    static void charismaDeal(SyncCharismaDealPayload payload) {
        ClientCharismaDeal.set(payload);
    }

    static void combatRollLog(CombatRollLogPayload payload) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.level == null) {
            return;
        }
        CombatRollLog.add(payload, minecraft.level.getGameTime());
    }

    static void checkLog(CheckLogPayload payload) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.level == null) {
            return;
        }
        // Check logs go into the same CombatRollLog as melee roll entries, so both kinds share one
        // log, each stamped with its game time.
        CombatRollLog.add(payload, minecraft.level.getGameTime());
    }
}
