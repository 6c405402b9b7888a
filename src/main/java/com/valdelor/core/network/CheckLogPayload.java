/*
 * Describes one ability check for the client's roll log. The check is either a roll against a
 * fixed DC or an opposed contest, and each form is built by its own factory method. The codec
 * writes the payload field by field, and the client hands it to ClientPayloadHandlers.checkLog on
 * its main thread. In the opposed form dc is zero and critical is false. In the DC form vsStat is
 * empty and vsTotal is zero.
 */
package com.valdelor.core.network;

import com.valdelor.core.api.CheckOutcome;
import com.valdelor.core.api.CheckResult;
import com.valdelor.core.api.StatType;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Server → client: one ability check's roll breakdown for the roll log.
 * Melee outcomes ride {@link CombatRollLogPayload}; this covers checks.
 */
public record CheckLogPayload(String stat, int natural, int total, int dc, boolean critical,
                              boolean opposed, String vsStat, int vsTotal) implements CustomPacketPayload {

    public static final Type<CheckLogPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("dnd_stats_core", "check_log"));

    /**
     * The encoder and decoder must keep the same field order: stat, natural, total, dc, critical,
     * opposed, vsStat, vsTotal. Reordering either side misreads every later field. All ints travel
     * as VarInts.
     */
    public static final StreamCodec<FriendlyByteBuf, CheckLogPayload> STREAM_CODEC = StreamCodec.of(
            (buffer, value) -> {
                buffer.writeUtf(value.stat);
                buffer.writeVarInt(value.natural);
                buffer.writeVarInt(value.total);
                buffer.writeVarInt(value.dc);
                buffer.writeBoolean(value.critical);
                buffer.writeBoolean(value.opposed);
                buffer.writeUtf(value.vsStat);
                buffer.writeVarInt(value.vsTotal);
            },
            buffer -> new CheckLogPayload(buffer.readUtf(), buffer.readVarInt(),
                    buffer.readVarInt(), buffer.readVarInt(), buffer.readBoolean(),
                    buffer.readBoolean(), buffer.readUtf(), buffer.readVarInt()));

    /** A plain roll-vs-DC ability check, with DC and critical-success flag shown. */
    public static CheckLogPayload check(StatType stat, CheckOutcome outcome) {
        // Only a CRITICAL_SUCCESS result sets critical. The opposed flag is false, and the vs
        // fields get an empty string and zero so the codec still has values to write.
        return new CheckLogPayload(stat.shortName(), outcome.natural(), outcome.total(),
                outcome.dc(), outcome.result() == CheckResult.CRITICAL_SUCCESS, false, "", 0);
    }

    /** A stat check decided by an opposed contest rather than a fixed DC. */
    public static CheckLogPayload opposed(StatType winnerStat, int winnerNatural, int winnerTotal,
                                          StatType loserStat, int loserTotal) {
        // The winner's stat and rolls fill the main fields and the loser's fill the vs fields. No
        // natural roll is kept for the loser, dc is 0 and critical is always false.
        return new CheckLogPayload(winnerStat.shortName(), winnerNatural, winnerTotal, 0, false,
                true, loserStat.shortName(), loserTotal);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(CheckLogPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> ClientPayloadHandlers.checkLog(payload));
    }
}
