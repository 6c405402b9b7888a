package com.valdelor.core.client;

import com.valdelor.core.api.StatType;
import com.valdelor.core.attachment.PlayerStats;
import com.valdelor.core.combat.WeaponDamage;
import com.valdelor.core.combat.WeaponEligibility;
import com.valdelor.core.config.ValdeLorClientConfig;
import com.valdelor.core.config.ValdeLorConfig;
import com.valdelor.core.effect.PotionDice;
import com.valdelor.core.enchant.EnchantDamage;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.GatherSkippedAttributeTooltipsEvent;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

/**
 * Replaces the flat attack damage in an item's tooltip with its damage dice, and adds lines for
 * catalogued potion effects and enchantments.
 *
 * <p>Two hooks work together: the {@code BASE_ATTACK_DAMAGE} modifier is skipped from the attribute
 * block, and the dice lines are inserted into the finished tooltip.
 */
@EventBusSubscriber(modid = "dnd_stats_core", value = Dist.CLIENT)
public final class AttackTooltip {

    private AttackTooltip() {
    }

    /** Skips the {@code BASE_ATTACK_DAMAGE} modifier for items that roll damage dice. */
    @SubscribeEvent
    public static void skipVanillaAttackDamage(GatherSkippedAttributeTooltipsEvent event) {
        // Both hooks check the same setting. When it is off, the vanilla damage line is neither
        // skipped nor replaced.
        if (!ValdeLorClientConfig.SHOW_ATTACK_TOOLTIPS.get()) {
            return;
        }
        // A die size above zero marks an item that rolls dice. Other items keep the vanilla line.
        if (WeaponDamage.itemDieSize(event.getStack()) > 0) {
            event.skipId(Item.BASE_ATTACK_DAMAGE_ID);
        }
    }

    @SubscribeEvent
    public static void replaceAttackTooltip(ItemTooltipEvent event) {
        if (!ValdeLorClientConfig.SHOW_ATTACK_TOOLTIPS.get()) {
            return;
        }

        ItemStack stack = event.getItemStack();
        int die = WeaponDamage.itemDieSize(stack);
        List<PotionDice.Dose> potions = PotionDice.of(stack, ClientEffectDice::get);
        List<EnchantDamage.TooltipLine> enchants = EnchantDamage.tooltip(stack, ClientEnchantEffects::get);
        // Nothing to add, so the tooltip stays untouched, vanilla enchantment names included.
        if (die <= 0 && potions.isEmpty() && enchants.isEmpty()) {
            return;
        }

        List<Component> tooltip = event.getToolTip();
        // Remove the vanilla enchantment names before this mod's own lines are added.
        hideCataloguedEnchantNames(stack, tooltip);
        // Default position: right after the item name; the hit line first, then the critical hit.
        int at = 1;
        if (die > 0) {
            // Runs before insertIndex so the index is found in the list as it will be after
            // removal.
            removeAttackDamageLines(tooltip);
            int modifier = damageModifier(stack);
            at = insertIndex(tooltip);
            tooltip.add(at, TooltipIcons.prefix(TooltipIcons.SWORD, diceLine(
                    "tooltip.dnd_stats_core.hit", "tooltip.dnd_stats_core.hit_flat",
                    die, modifier, ChatFormatting.GRAY)));
            tooltip.add(at + 1, TooltipIcons.prefix(TooltipIcons.SWORD, diceLine(
                    "tooltip.dnd_stats_core.crit", "tooltip.dnd_stats_core.crit_flat",
                    die, modifier, ChatFormatting.GOLD)));
            // Potion and enchantment lines follow the two dice lines.
            at += 2;
        }
        for (PotionDice.Dose dose : potions) {
            tooltip.add(at++, potionLine(dose));
        }
        for (EnchantDamage.TooltipLine line : enchants) {
            tooltip.add(at++, enchantLine(line));
        }

        // Ranged weapons: the shown dice assume a full charge.
        if (die > 0 && WeaponDamage.isRangedWeapon(stack)) {
            // Goes after every line added above.
            tooltip.add(at, Component.translatable("tooltip.dnd_stats_core.full_charge")
                    .withStyle(ChatFormatting.DARK_GRAY));
        }
    }

    /**
     * Hides the vanilla name of every enchantment this mod catalogued, on the item itself and in
     * stored enchantments.
     */
    static void hideCataloguedEnchantNames(ItemStack stack, List<Component> tooltip) {
        hideEnchantNames(stack.getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY), tooltip);
        hideEnchantNames(stack.getOrDefault(DataComponents.STORED_ENCHANTMENTS, ItemEnchantments.EMPTY), tooltip);
    }

    private static void hideEnchantNames(ItemEnchantments enchantments, List<Component> tooltip) {
        if (enchantments == null || enchantments.isEmpty()) {
            return;
        }
        enchantments.keySet().forEach(holder -> {
            // Only enchantments with a client-side catalogue entry are hidden. The rest keep their
            // vanilla name.
            if (ClientEnchantEffects.get(EnchantDamage.idOf(holder)) == null) {
                return;
            }
            String name = Enchantment.getFullname(holder, enchantments.getLevel(holder)).getString();
            // Compares the full rendered name, level included, so every line with exactly that
            // text is removed.
            tooltip.removeIf(line -> line.getString().equals(name));
        });
    }

    /** Removes every line whose text equals one of the given names. */
    static void removeMatchingLines(List<Component> tooltip, List<String> names) {
        tooltip.removeIf(line -> names.contains(line.getString()));
    }

    /** One brewed effect's dice line, in the effect's colour and with its icon. */
    private static Component potionLine(PotionDice.Dose dose) {
        var dice = dose.dice();
        // A blank label falls back to the raw effect id.
        String label = dice.label().isBlank() ? dose.effectId() : dice.label();
        String key = dice.heal()
                ? "tooltip.dnd_stats_core.potion_heal" : "tooltip.dnd_stats_core.potion_damage";
        Component line = Component.translatable(key, dice.formula(dose.amplifier()), label)
                .withColor(dice.color());
        return TooltipIcons.prefix(TooltipIcons.forEffect(dose.effectId(), dice.heal()), line);
    }

    /** A catalogued enchantment line, in its own colour and with its icon. */
    private static Component enchantLine(EnchantDamage.TooltipLine t) {
        Component line;
        // Any kind not named here is shown as a damage line.
        if ("armor".equals(t.kind())) {
            line = Component.translatable("tooltip.dnd_stats_core.enchant_armor", t.label(), t.ac())
                    .withColor(t.color());
        } else if ("projectile_resist".equals(t.kind())) {
            line = Component.translatable("tooltip.dnd_stats_core.enchant_projectile").withColor(t.color());
        } else if ("fire_resist".equals(t.kind())) {
            line = Component.translatable("tooltip.dnd_stats_core.enchant_fire_resist").withColor(t.color());
        } else {
            line = Component.translatable("tooltip.dnd_stats_core.enchant_damage",
                            t.label(), roman(t.level()), t.formula())
                    .withColor(t.color());
        }
        return TooltipIcons.prefix(TooltipIcons.glyph(t.icon()), line);
    }

    /** Writes the level as a Roman numeral, or as a plain number outside 1..3999. */
    private static String roman(int level) {
        if (level <= 0 || level > 3999) {
            return Integer.toString(level); // no numeral exists for this value
        }
        // Greedy subtraction from the largest value down. Example: 1994 becomes M, CM, XC, IV,
        // giving "MCMXCIV".
        int[] values = {1000, 900, 500, 400, 100, 90, 50, 40, 10, 9, 5, 4, 1};
        String[] numerals = {"M", "CM", "D", "CD", "C", "XC", "L", "XL", "X", "IX", "V", "IV", "I"};
        StringBuilder roman = new StringBuilder();
        for (int i = 0, n = level; i < values.length; i++) {
            while (n >= values[i]) {
                roman.append(numerals[i]);
                n -= values[i];
            }
        }
        return roman.toString();
    }

    /**
     * The ability modifier of the stat this stack attacks with, from the synced stats; zero while
     * progression is disabled.
     */
    private static int damageModifier(ItemStack stack) {
        if (!ValdeLorConfig.PROGRESSION_ENABLED.get()) {
            return 0;
        }
        // No entity is passed, so the attack stat comes from the stack alone.
        StatType stat = WeaponEligibility.attackStat(stack, null);
        PlayerStats stats = ClientStatsCache.get();
        return stats.modifier(stat);
    }

    /** "1d6 + 3", or a bare "1d6" when the modifier is zero. */
    private static Component diceLine(String withFlat, String flat, int die, int modifier, ChatFormatting color) {
        if (modifier == 0) {
            return Component.translatable(flat, die).withStyle(color);
        }
        // The sign is sent separately from the number: 3 becomes "+ 3" and -2 becomes "- 2".
        String signed = (modifier > 0 ? "+ " : "- ") + Math.abs(modifier);
        return Component.translatable(withFlat, die, signed).withStyle(color);
    }

    /** Directly after the "When in Main Hand:" heading, or next to the item name when there is none. */
    private static int insertIndex(List<Component> tooltip) {
        // Compared in the current language, since the tooltip lines are already translated.
        String heading = Component.translatable("item.modifiers.mainhand").getString();
        for (int i = 0; i < tooltip.size(); i++) {
            if (tooltip.get(i).getString().equals(heading)) {
                return i + 1;
            }
        }
        // An empty tooltip gives 0, so the insert stays within bounds.
        return Math.min(1, tooltip.size());
    }

    /** Matched by their attribute's name, which is what a player sees on the line. */
    private static void removeAttackDamageLines(List<Component> tooltip) {
        String label = Component.translatable(Attributes.ATTACK_DAMAGE.value().getDescriptionId()).getString();
        // Uses contains, not equals, because the line also carries the amount. Any other line
        // containing that name is removed as well.
        tooltip.removeIf(line -> line.getString().contains(label));
    }
}
