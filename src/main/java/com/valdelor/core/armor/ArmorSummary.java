package com.valdelor.core.armor;

import com.valdelor.core.api.ValdeLor;
import com.valdelor.core.api.StatType;
import com.valdelor.core.config.ValdeLorConfig;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.entity.LivingEntity;

/**
 * Everything the armor line of the character sheet needs, synced to the client. Built entirely
 * on the server, so the client never needs to know about armor tags, attributes, or the
 * configured base AC.
 *
 * @param armorClass  Total AC, base plus armor, shield, and Dexterity allowance.
 * @param armorBonus  AC from the worn armor pieces alone, shield excluded.
 * @param shieldBonus AC from a shield held in either hand.
 * @param strength    The Strength the worn armor demands, 0 when nothing is worn.
 * @param weight      Heaviest worn weight class - light, medium, or heavy.
 * @param armored     Whether anything armor-class is being worn at all.
 * @param encumbered  Whether the wearer is wearing armor they cannot use.
 */
public record ArmorSummary(int armorClass, int armorBonus, int shieldBonus, int strength,
        ArmorWeight weight, boolean armored, boolean encumbered) {

    /** Shown before the sheet has anything to report - unarmored Armor Class. */
    public static final ArmorSummary UNKNOWN = new ArmorSummary(10, 0, 0, 0, ArmorWeight.LIGHT, false, false);

    public static final StreamCodec<FriendlyByteBuf, ArmorSummary> STREAM_CODEC =
            StreamCodec.of((buf, summary) -> {
                buf.writeVarInt(summary.armorClass);
                buf.writeVarInt(summary.armorBonus);
                buf.writeVarInt(summary.shieldBonus);
                buf.writeVarInt(summary.strength);
                buf.writeUtf(summary.weight.getSerializedName());
                buf.writeBoolean(summary.armored);
                buf.writeBoolean(summary.encumbered);
            }, buf -> new ArmorSummary(
                    buf.readVarInt(),
                    buf.readVarInt(),
                    buf.readVarInt(),
                    buf.readVarInt(),
                    ArmorWeight.byName(buf.readUtf()),
                    buf.readBoolean(),
                    buf.readBoolean()));

    public static ArmorSummary of(LivingEntity entity) {
        ArmorRating rating = ArmorCatalog.rate(entity);
        int dex = ValdeLor.getModifier(entity, StatType.DEXTERITY);
        return new ArmorSummary(
                rating.armorClass(ValdeLorConfig.BASE_AC.get(), dex),
                rating.armorBonus(),
                rating.shieldBonus(),
                rating.strength(),
                rating.weight(),
                rating.armored(),
                ArmorEncumbrance.isEncumbered(entity));
    }
}
