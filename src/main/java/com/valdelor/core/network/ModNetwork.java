/*
 * Registers the mod's custom payloads with NeoForge, pairing each payload's TYPE with its
 * STREAM_CODEC and handle method and fixing the direction it travels. register has to run from the
 * RegisterPayloadHandlersEvent, and a payload that is not registered here cannot be sent or
 * received.
 */
package com.valdelor.core.network;

import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/** Registers the mod's network packets. */
public final class ModNetwork {

    /**
     * The class has only static members and is never instantiated.
     */
    private ModNetwork() {
    }

    public static void register(RegisterPayloadHandlersEvent event) {
        // Every payload registered below shares the version string given to this registrar.
        PayloadRegistrar registrar = event.registrar("1");

        // Server → client.
        registrar.playToClient(OpenAllocationPayload.TYPE, OpenAllocationPayload.STREAM_CODEC, OpenAllocationPayload::handle);
        // playToClient payloads are sent by the server and handled on the client.
        registrar.playToClient(SyncStatsPayload.TYPE, SyncStatsPayload.STREAM_CODEC, SyncStatsPayload::handle);
        registrar.playToClient(SyncArmorPayload.TYPE, SyncArmorPayload.STREAM_CODEC, SyncArmorPayload::handle);
        registrar.playToClient(CombatPopupPayload.TYPE, CombatPopupPayload.STREAM_CODEC, CombatPopupPayload::handle);
        registrar.playToClient(CombatRollLogPayload.TYPE, CombatRollLogPayload.STREAM_CODEC, CombatRollLogPayload::handle);
        registrar.playToClient(CheckLogPayload.TYPE, CheckLogPayload.STREAM_CODEC, CheckLogPayload::handle);
        registrar.playToClient(MobStatsPayload.TYPE, MobStatsPayload.STREAM_CODEC, MobStatsPayload::handle);
        registrar.playToClient(SyncEffectDicePayload.TYPE, SyncEffectDicePayload.STREAM_CODEC, SyncEffectDicePayload::handle);
        registrar.playToClient(SyncEnchantEffectsPayload.TYPE, SyncEnchantEffectsPayload.STREAM_CODEC, SyncEnchantEffectsPayload::handle);
        registrar.playToClient(SyncCharismaDealPayload.TYPE, SyncCharismaDealPayload.STREAM_CODEC, SyncCharismaDealPayload::handle);

        // Client → server.
        registrar.playToServer(SubmitAllocationPayload.TYPE, SubmitAllocationPayload.STREAM_CODEC, SubmitAllocationPayload::handle);
        // playToServer payloads come from the client, and their handlers run on the server, where
        // ctx.player() is the sending player.
        registrar.playToServer(RequestMobStatsPayload.TYPE, RequestMobStatsPayload.STREAM_CODEC, RequestMobStatsPayload::handle);
        registrar.playToServer(BuyCharismaDealPayload.TYPE, BuyCharismaDealPayload.STREAM_CODEC, BuyCharismaDealPayload::handle);
    }
}
