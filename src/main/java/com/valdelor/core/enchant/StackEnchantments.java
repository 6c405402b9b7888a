package com.valdelor.core.enchant;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.ItemEnchantments;

/**
 * The enchantment ids and levels applied to one item stack, read directly
 * from its {@link DataComponents#ENCHANTMENTS} component.
 */
public final class StackEnchantments {

    private StackEnchantments() {
    }

    /**
     * {@code includeStored} reads {@link DataComponents#STORED_ENCHANTMENTS}
     * as well as the plain list (as carried by enchanted books).
     */
    public static List<EnchantDamage.Applied> of(ItemStack stack, boolean includeStored) {
        if (stack == null || stack.isEmpty()) {
            return List.of();
        }
        List<EnchantDamage.Applied> applied = new ArrayList<>();
        add(applied, stack.getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY));
        if (includeStored) {
            add(applied, stack.getOrDefault(DataComponents.STORED_ENCHANTMENTS, ItemEnchantments.EMPTY));
        }
        return List.copyOf(applied);
    }

    private static void add(List<EnchantDamage.Applied> into, ItemEnchantments enchantments) {
        if (enchantments == null || enchantments.isEmpty()) {
            return;
        }
        enchantments.keySet().forEach(holder -> {
            String id = EnchantDamage.idOf(holder);
            int level = enchantments.getLevel(holder);
            if (!id.isBlank() && level > 0) {
                into.add(new EnchantDamage.Applied(id, level));
            }
        });
    }
}
