/*
 * Carries one strike's full roll breakdown from server to client for the combat log, as a flat
 * record encoded field by field. A base value comes from of, which flattens the StunDetails and
 * leaves every optional potion, enchant and fire line at zero counts, empty arrays and empty
 * strings. withPotion, withEnchant and withGraze each return a copy with one group filled in, so
 * they can be chained. STREAM_CODEC writes the fields in declaration order and decodes them by
 * position. handle passes the decoded record to the client log handler on the main thread.
 */
package com.valdelor.core.network;

import com.valdelor.core.api.AttackResult;
import com.valdelor.core.combat.StunDetails;
import com.valdelor.core.effect.EffectDamage;
import com.valdelor.core.enchant.EnchantDamage;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Per-strike attack breakdown for the game log: the to-hit roll vs AC, the damage dice and modifier,
 * and the stun attempt details.
 *
 * <p>Further optional lines ride along:
 * <ul>
 *   <li>{@code potion*}       — the effect die from {@link EffectDamage.PotionHit}.</li>
 *   <li>{@code enchant*}      — the slashing enchant hit from {@link EnchantDamage}.</li>
 *   <li>{@code fire*}         — the fire enchant hit from {@link EnchantDamage}.</li>
 *   <li>{@code projectileResist} — the projectile resistance, never negative.</li>
 *   <li>{@code grazeReduction} — the graze reduction; 0 means none.</li>
 * </ul>
 * Empty faces / zero counts mean "no bonus".
 */
public record CombatRollLogPayload(
        AttackResult result,
        int natural,
        int total,
        int armorClass,
        int dieSize,
        int firstDie,
        int secondDie,
        int damageMod,
        int extra,
        boolean stunAttempted,
        boolean stunLanded,
        int stunAttemptNatural,
        int stunAttemptTotal,
        int stunDc,
        boolean stunAttemptPassed,
        boolean stunOpposed,
        int stunAttackerTotal,
        int stunDefenderTotal,
        int potionCount,
        int potionDie,
        int potionRoll,
        int[] potionFaces,
        int potionColor,
        boolean potionHeal,
        String potionLabel,
        int potionBoost,
        int enchantCount,
        int enchantDie,
        int enchantRoll,
        int[] enchantFaces,
        int enchantBonus,
        int enchantColor,
        String enchantLabel,
        String enchantIcon,
        int fireCount,
        int fireDie,
        int fireRoll,
        int[] fireFaces,
        int fireColor,
        String fireLabel,
        int projectileResist,
        int grazeReduction) implements CustomPacketPayload {

    /**
     * Identifies this payload on the wire. ModNetwork registers it together with STREAM_CODEC and
     * handle, so the path must not be reused by another payload in this namespace.
     */
    public static final Type<CombatRollLogPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("dnd_stats_core", "combat_roll_log"));

    /**
     * The decoder builds the record by position, so its reads must match the writes below in
     * count, order and kind: VarInt for VarInt, Int for Int, Utf for Utf. Adding or moving a field
     * means changing the writer, the reader and every constructor call in this record together, or
     * later fields are read from the wrong bytes.
     */
    public static final StreamCodec<FriendlyByteBuf, CombatRollLogPayload> STREAM_CODEC =
            StreamCodec.of((buf, payload) -> {
                // writeEnum sends the constant's ordinal, so client and server need the same
                // AttackResult constant order.
                buf.writeEnum(payload.result);
                // VarInts stay short for small dice and totals; a negative value such as a -1
                // modifier still round-trips but takes five bytes.
                buf.writeVarInt(payload.natural);
                buf.writeVarInt(payload.total);
                buf.writeVarInt(payload.armorClass);
                buf.writeVarInt(payload.dieSize);
                buf.writeVarInt(payload.firstDie);
                buf.writeVarInt(payload.secondDie);
                buf.writeVarInt(payload.damageMod);
                buf.writeVarInt(payload.extra);
                buf.writeBoolean(payload.stunAttempted);
                buf.writeBoolean(payload.stunLanded);
                buf.writeVarInt(payload.stunAttemptNatural);
                buf.writeVarInt(payload.stunAttemptTotal);
                buf.writeVarInt(payload.stunDc);
                buf.writeBoolean(payload.stunAttemptPassed);
                buf.writeBoolean(payload.stunOpposed);
                buf.writeVarInt(payload.stunAttackerTotal);
                buf.writeVarInt(payload.stunDefenderTotal);
                buf.writeVarInt(payload.potionCount);
                buf.writeVarInt(payload.potionDie);
                buf.writeVarInt(payload.potionRoll);
                // Each face list goes as a length prefix followed by its values; see writeFaces.
                writeFaces(buf, payload.potionFaces);
                // Colours use a fixed four-byte int, so any 32-bit value, including one with the
                // top bit set, costs the same and decodes unchanged.
                buf.writeInt(payload.potionColor);
                buf.writeBoolean(payload.potionHeal);
                buf.writeUtf(payload.potionLabel);
                buf.writeVarInt(payload.potionBoost);
                buf.writeVarInt(payload.enchantCount);
                buf.writeVarInt(payload.enchantDie);
                buf.writeVarInt(payload.enchantRoll);
                writeFaces(buf, payload.enchantFaces);
                // The slashing line carries a bonus that the fire line lacks, so the two groups
                // are not laid out the same way; keep that in mind when editing either one.
                buf.writeVarInt(payload.enchantBonus);
                buf.writeInt(payload.enchantColor);
                buf.writeUtf(payload.enchantLabel);
                buf.writeUtf(payload.enchantIcon);
                buf.writeVarInt(payload.fireCount);
                buf.writeVarInt(payload.fireDie);
                buf.writeVarInt(payload.fireRoll);
                writeFaces(buf, payload.fireFaces);
                buf.writeInt(payload.fireColor);
                buf.writeUtf(payload.fireLabel);
                // projectileResist is written as given; withEnchant is where it is clamped to zero
                // or more.
                buf.writeVarInt(payload.projectileResist);
                buf.writeVarInt(payload.grazeReduction);
            }, buf -> new CombatRollLogPayload(
                    buf.readEnum(AttackResult.class), buf.readVarInt(), buf.readVarInt(), buf.readVarInt(),
                    buf.readVarInt(), buf.readVarInt(), buf.readVarInt(), buf.readVarInt(), buf.readVarInt(),
                    buf.readBoolean(), buf.readBoolean(), buf.readVarInt(), buf.readVarInt(), buf.readVarInt(),
                    buf.readBoolean(), buf.readBoolean(), buf.readVarInt(), buf.readVarInt(),
                    buf.readVarInt(), buf.readVarInt(), buf.readVarInt(), readFaces(buf), buf.readInt(),
                    buf.readBoolean(), buf.readUtf(), buf.readVarInt(), buf.readVarInt(), buf.readVarInt(),
                    buf.readVarInt(), readFaces(buf), buf.readVarInt(), buf.readInt(), buf.readUtf(), buf.readUtf(),
                    buf.readVarInt(), buf.readVarInt(), buf.readVarInt(), readFaces(buf), buf.readInt(), buf.readUtf(),
                    buf.readVarInt(), buf.readVarInt()));

    /**
     * A null array is treated as empty, so a missing face list still costs one byte and decodes as
     * a zero-length array. For example, {3, 5} is written as 2, then 3, then 5.
     */
    private static void writeFaces(FriendlyByteBuf buf, int[] faces) {
        int[] values = faces == null ? new int[0] : faces;
        buf.writeVarInt(values.length);
        for (int face : values) buf.writeVarInt(face);
    }

    private static int[] readFaces(FriendlyByteBuf buf) {
        // The count comes from the wire; Math.max clamps a negative count to zero, which gives an
        // empty array and no further reads for this list.
        int count = buf.readVarInt();
        int[] faces = new int[Math.max(0, count)];
        for (int i = 0; i < faces.length; i++) faces[i] = buf.readVarInt();
        return faces;
    }

    /** A base breakdown line with <b>no</b> potion, enchant or fire lines. */
    public static CombatRollLogPayload of(AttackResult result, int natural, int total, int armorClass, int dieSize,
                                          int firstDie, int secondDie, int damageMod, int extra, StunDetails stun) {
        // Flattens the StunDetails into the stun fields and fills each optional group with zero
        // counts, dice and colours, false heal, empty face arrays and empty strings, so no string
        // field is null; projectileResist and grazeReduction start at 0.
        return new CombatRollLogPayload(result, natural, total, armorClass, dieSize, firstDie, secondDie, damageMod,
                extra, stun.attempted(), stun.landed(), stun.attemptNatural(), stun.attemptTotal(), stun.attemptDc(),
                stun.attemptPassed(), stun.opposedRolled(), stun.attackerTotal(), stun.defenderTotal(),
                0, 0, 0, new int[0], 0, false, "", 0, 0, 0, 0, new int[0], 0, 0, "", "", 0, 0, 0, new int[0], 0, "", 0, 0);
    }

    /** A copy carrying this hit's potion line; unchanged when there is none. */
    public CombatRollLogPayload withPotion(EffectDamage.PotionHit potion) {
        // A null or absent potion hit returns this same instance, so any potion line set by an
        // earlier call is kept.
        if (potion == null || !potion.present()) return this;
        // Copies every other field unchanged and takes all eight potion fields from the hit, with
        // wisdomBoost going into potionBoost.
        return new CombatRollLogPayload(result, natural, total, armorClass, dieSize, firstDie, secondDie, damageMod,
                extra, stunAttempted, stunLanded, stunAttemptNatural, stunAttemptTotal, stunDc, stunAttemptPassed,
                stunOpposed, stunAttackerTotal, stunDefenderTotal,
                potion.count(), potion.die(), potion.roll(), potion.faces(), potion.color(), potion.heal(), potion.label(), potion.wisdomBoost(),
                enchantCount, enchantDie, enchantRoll, enchantFaces, enchantBonus, enchantColor, enchantLabel, enchantIcon,
                fireCount, fireDie, fireRoll, fireFaces, fireColor, fireLabel, projectileResist, grazeReduction);
    }

    /** A copy carrying this hit's slashing and fire enchant lines and the projectile resistance. */
    public CombatRollLogPayload withEnchant(EnchantDamage.EnchantHit slash, EnchantDamage.EnchantHit fire, int resist) {
        // Unlike withPotion, this never returns early: a null hit is replaced by NONE, so calling
        // it with nulls overwrites earlier enchant and fire lines with NONE's values.
        EnchantDamage.EnchantHit slashHit = slash == null ? EnchantDamage.EnchantHit.NONE : slash;
        EnchantDamage.EnchantHit fireHit = fire == null ? EnchantDamage.EnchantHit.NONE : fire;
        // A hit that is not present gets a count of 0, which marks its line as absent, while its
        // die, roll, faces, colour and strings are still copied from the hit. A negative resist is
        // clamped, so -3 becomes 0 and 4 stays 4.
        return new CombatRollLogPayload(result, natural, total, armorClass, dieSize, firstDie, secondDie, damageMod,
                extra, stunAttempted, stunLanded, stunAttemptNatural, stunAttemptTotal, stunDc, stunAttemptPassed,
                stunOpposed, stunAttackerTotal, stunDefenderTotal,
                potionCount, potionDie, potionRoll, potionFaces, potionColor, potionHeal, potionLabel, potionBoost,
                slashHit.present() ? slashHit.count() : 0, slashHit.die(), slashHit.roll(), slashHit.faces(), slashHit.bonus(), slashHit.color(), slashHit.label(), slashHit.icon(),
                fireHit.present() ? fireHit.count() : 0, fireHit.die(), fireHit.roll(), fireHit.faces(), fireHit.color(), fireHit.label(),
                Math.max(0, resist), grazeReduction);
    }

    /** A copy carrying the graze reduction; unchanged when {@code reduction} is not positive. */
    public CombatRollLogPayload withGraze(int reduction) {
        // A zero or negative reduction returns this, so a positive graze set earlier survives a
        // later withGraze(0).
        if (reduction <= 0) return this;
        // Same field-by-field copy as the other with-methods, replacing only grazeReduction.
        return new CombatRollLogPayload(result, natural, total, armorClass, dieSize, firstDie, secondDie, damageMod,
                extra, stunAttempted, stunLanded, stunAttemptNatural, stunAttemptTotal, stunDc, stunAttemptPassed,
                stunOpposed, stunAttackerTotal, stunDefenderTotal,
                potionCount, potionDie, potionRoll, potionFaces, potionColor, potionHeal, potionLabel, potionBoost,
                enchantCount, enchantDie, enchantRoll, enchantFaces, enchantBonus, enchantColor, enchantLabel, enchantIcon,
                fireCount, fireDie, fireRoll, fireFaces, fireColor, fireLabel, projectileResist, reduction);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    /**
     * Runs when the packet arrives; enqueueWork defers the client log update to the main thread
     * instead of running it on the network thread.
     */
    public static void handle(CombatRollLogPayload payload, IPayloadContext ctx) {
        ctx.enqueueWork(() -> ClientPayloadHandlers.combatRollLog(payload));
    }
}
