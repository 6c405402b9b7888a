package com.valdelor.core.stats;

import com.valdelor.core.api.ValdeLor;
import com.valdelor.core.api.StatType;
import com.valdelor.core.armor.ArmorEncumbrance;
import com.valdelor.core.armor.ArmorSync;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

public final class PlayerStatAttributes {
    public static final ResourceLocation CON_HEALTH =
            ResourceLocation.fromNamespaceAndPath("dnd_stats_core", "con_health");
    public static final ResourceLocation DEX_SPEED =
            ResourceLocation.fromNamespaceAndPath("dnd_stats_core", "dex_speed");

    private PlayerStatAttributes() {
    }

    public static void apply(ServerPlayer player) {
        int con = Math.max(0, ValdeLor.getModifier(player, StatType.CONSTITUTION));
        int dex = Math.max(0, ValdeLor.getModifier(player, StatType.DEXTERITY));

        // Flat +2 max health per positive CON modifier point.
        float oldMax = player.getMaxHealth();
        setModifier(player.getAttribute(Attributes.MAX_HEALTH), CON_HEALTH, con * 2.0,
                AttributeModifier.Operation.ADD_VALUE);
        // +4% of base movement speed per positive DEX modifier point.
        setModifier(player.getAttribute(Attributes.MOVEMENT_SPEED), DEX_SPEED, dex * 0.04, AttributeModifier.Operation.ADD_MULTIPLIED_BASE);
        ArmorEncumbrance.apply(player);
        // Push armor state to the client once the attributes are settled.
        ArmorSync.send(player);
        float newMax = player.getMaxHealth();
        // Only top up when the health pool grew, so re-applying the same modifiers never reverses
        // a just-taken hit; when the pool shrinks, clamp health down to the new max.
        if (newMax > oldMax) {
            player.setHealth(Math.min(newMax, player.getHealth() + (newMax - oldMax)));
        } else if (player.getHealth() > newMax) {
            player.setHealth(newMax);
        }
    }

    private static void setModifier(AttributeInstance attribute, ResourceLocation id, double amount, AttributeModifier.Operation operation) {
        if (attribute == null) return;
        attribute.removeModifier(id);
        if (amount != 0.0D) {
            attribute.addOrUpdateTransientModifier(new AttributeModifier(id, amount, operation));
        }
    }
}
