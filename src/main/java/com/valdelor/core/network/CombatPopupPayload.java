package com.valdelor.core.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Server → client: a floating combat number to render above a hit struck on
 * {@code entityId}. {@code stun}/{@code crit} style the animation and
 * {@code miss}/{@code blocked}/{@code effect} (+ {@code heal}) mark the special
 * messages: a miss, blocked hits, and effect damage/healing.
 *
 * <p>{@code lane} staggers several on-screen at once: {@code 0} is the primary
 * damage number, higher lanes are the extra effect messages.
 */
public record CombatPopupPayload(int entityId, boolean crit, boolean stun, boolean miss, boolean blocked,
                                 boolean effect, boolean heal, int color,
                                 float damage, int badge, int lane) implements CustomPacketPayload {

    // Badge ids shared by server and client so both mean the same thing.
    public static final int BADGE_NONE = 0;
    public static final int BADGE_FLASK = 1;
    public static final int BADGE_HEART = 2;
    public static final int BADGE_SLASH = 3;
    public static final int BADGE_FLAME = 4;
    public static final int BADGE_SKULL = 5;
    public static final int BADGE_BUG = 6;
    public static final int BADGE_DROP = 7;
    public static final int BADGE_ARROW = 8;
    public static final int BADGE_SHIELD = 9;
    public static final int BADGE_DICE = 10;

    public static final CustomPacketPayload.Type<CombatPopupPayload> TYPE = new CustomPacketPayload.Type<>(
            ResourceLocation.fromNamespaceAndPath("dnd_stats_core", "combat_popup"));

    public static final StreamCodec<FriendlyByteBuf, CombatPopupPayload> STREAM_CODEC = StreamCodec.of(
            (buffer, value) -> {
                buffer.writeVarInt(value.entityId);
                buffer.writeBoolean(value.crit);
                buffer.writeBoolean(value.stun);
                buffer.writeBoolean(value.miss);
                buffer.writeBoolean(value.blocked);
                buffer.writeBoolean(value.effect);
                buffer.writeBoolean(value.heal);
                buffer.writeInt(value.color);
                buffer.writeFloat(value.damage);
                buffer.writeVarInt(value.badge);
                buffer.writeVarInt(value.lane);
            },
            buffer -> new CombatPopupPayload(buffer.readVarInt(), buffer.readBoolean(), buffer.readBoolean(),
                    buffer.readBoolean(), buffer.readBoolean(), buffer.readBoolean(),
                    buffer.readBoolean(), buffer.readInt(), buffer.readFloat(), buffer.readVarInt(),
                    buffer.readVarInt()));

    /** Primary weapon/melee hit damage (or miss/blocked marker), lane 0. */
    public static CombatPopupPayload weapon(int entityId, boolean crit, boolean stun,
                                            boolean miss, boolean blocked, float damage) {
        return new CombatPopupPayload(entityId, crit, stun, miss, blocked, false, false,
                0, damage, BADGE_NONE, 0);
    }

    /** Lane-1 effect message (generic style): heart on a heal, flask otherwise. */
    public static CombatPopupPayload effect(int entityId, int color, float amount, boolean heal) {
        return effect(entityId, color, amount, heal, 1);
    }

    /** Effect message on an explicit lane: heart on a heal, flask otherwise. */
    public static CombatPopupPayload effect(int entityId, int color, float amount, boolean heal, int lane) {
        int badge = heal ? BADGE_HEART : BADGE_FLASK;
        return new CombatPopupPayload(entityId, false, false, false, false, true, heal,
                color, amount, badge, lane);
    }

    /** Passed check: lane-0 gold popup with a dice mark, total shown. */
    public static CombatPopupPayload checkPass(int entityId, int total) {
        return new CombatPopupPayload(entityId, false, false, false, false, true, true,
                0xD4A62C, total, BADGE_DICE, 0);
    }

    /** Slash-badged special popup on the given lane. */
    public static CombatPopupPayload slash(int entityId, int color, float amount, int lane) {
        return special(entityId, color, amount, lane, "slash");
    }

    /** Flame-badged special popup on the given lane. */
    public static CombatPopupPayload flame(int entityId, int color, float amount, int lane) {
        return special(entityId, color, amount, lane, "flame");
    }

    /** A special strike popup on its own lane, badged by {@code icon}. */
    public static CombatPopupPayload special(int entityId, int color, float amount, int lane, String icon) {
        return new CombatPopupPayload(entityId, false, false, false, false, true, false,
                color, amount, badgeFor(icon), lane);
    }

    /**
     * Effect message shown with the given {@code icon} (falls back to the
     * generic heart/flask when null or blank).
     */
    public static CombatPopupPayload effect(int entityId, int color, float amount,
                                            boolean heal, int lane, String icon) {
        int badge = icon == null || icon.isBlank() ? (heal ? BADGE_HEART : BADGE_FLASK) : badgeFor(icon);
        return new CombatPopupPayload(entityId, false, false, false, false, true, heal,
                color, amount, badge, lane);
    }

    /** Maps a preset icon name to its {@code BADGE_*} id (slash for null or unknown). */
    public static int badgeFor(String icon) {
        if (icon == null) return BADGE_SLASH;
        return switch (icon) {
            case "flask" -> BADGE_FLASK;
            case "heart" -> BADGE_HEART;
            case "slash" -> BADGE_SLASH;
            case "flame" -> BADGE_FLAME;
            case "skull" -> BADGE_SKULL;
            case "bug" -> BADGE_BUG;
            case "drop" -> BADGE_DROP;
            case "arrow" -> BADGE_ARROW;
            case "shield" -> BADGE_SHIELD;
            case "dice" -> BADGE_DICE;
            default -> BADGE_SLASH;
        };
    }

    /** Inverse of {@link #badgeFor}: the preset icon name for a badge id. */
    public static String iconName(int badge) {
        return switch (badge) {
            case BADGE_FLASK -> "flask";
            case BADGE_HEART -> "heart";
            case BADGE_FLAME -> "flame";
            case BADGE_SKULL -> "skull";
            case BADGE_BUG -> "bug";
            case BADGE_DROP -> "drop";
            case BADGE_ARROW -> "arrow";
            case BADGE_SHIELD -> "shield";
            case BADGE_DICE -> "dice";
            default -> "slash"; // SLASH
        };
    }

    /** True for effect, badged or off-lane popups rather than a primary damage number. */
    public boolean secondary() {
        return effect || badge != BADGE_NONE || lane > 0;
    }

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(CombatPopupPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> ClientPayloadHandlers.combatPopup(payload));
    }
}
