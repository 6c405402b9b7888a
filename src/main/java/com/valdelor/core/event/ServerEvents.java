package com.valdelor.core.event;

import com.valdelor.core.check.ServerRolls;
import com.valdelor.core.combat.CombatDebug;
import com.valdelor.core.combat.CombatHandler;
import com.valdelor.core.effect.EffectDamage;
import com.valdelor.core.stats.CharismaPresence;
import com.valdelor.core.stats.CharismaStock;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;

/** Server lifecycle hooks for per-world state. */
@EventBusSubscriber(modid = "dnd_stats_core")
public final class ServerEvents {

    private ServerEvents() {
    }

    /** Resets per-world state and reseeds the server dice from the overworld seed. */
    @SubscribeEvent
    public static void onStarting(ServerStartingEvent event) {
        reset();
        ServerRolls.setWorldSeed(event.getServer().overworld().getSeed());
    }

    /** Clears per-world state so the next world never inherits this one's. */
    @SubscribeEvent
    public static void onStopping(ServerStoppingEvent event) {
        reset();
    }

    private static void reset() {
        ServerRolls.clear();
        CombatDebug.clearAll();
        CombatHandler.clearAll();
        CharismaPresence.clearAll();
        CharismaStock.clearAll();
        EffectDamage.clearAll();
    }
}
