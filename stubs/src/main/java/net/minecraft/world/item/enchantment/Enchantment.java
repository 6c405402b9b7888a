// Stand-in for Minecraft's Enchantment (the host): name, max level, the group it excludes and the items it goes on.
package net.minecraft.world.item.enchantment;

import java.util.function.Predicate;

import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public record Enchantment(String name, int maxLevel, String exclusiveGroup, Predicate<Item> supports) {
    private static final String[] NUMERALS = {"I", "II", "III", "IV", "V", "VI", "VII", "VIII", "IX", "X"};

    public int getMaxLevel() {
        return maxLevel;
    }

    public boolean canEnchant(ItemStack stack) {
        return supports.test(stack.getItem());
    }

    /** "Sharpness III". */
    public static Component getFullname(Holder<Enchantment> enchantment, int level) {
        String name = enchantment.value().name();
        return Component.literal(level == 1 && enchantment.value().maxLevel() == 1 ? name
                : name + " " + (level >= 1 && level <= NUMERALS.length ? NUMERALS[level - 1] : String.valueOf(level)));
    }

    /** Different enchantments that are not in the same exclusive group. */
    public static boolean areCompatible(Holder<Enchantment> first, Holder<Enchantment> second) {
        if (first.value() == second.value()) {
            return false;
        }
        // One group string per enchantment; Minecraft checks each enchantment's exclusive set in
        // both directions.
        String group = first.value().exclusiveGroup();
        return group == null || !group.equals(second.value().exclusiveGroup());
    }
}
