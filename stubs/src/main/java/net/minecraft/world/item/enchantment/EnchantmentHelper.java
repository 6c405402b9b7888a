// Stand-in for Minecraft's EnchantmentHelper (the host): written from this mod's calls.
package net.minecraft.world.item.enchantment;

import java.util.function.Consumer;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class EnchantmentHelper {
    private EnchantmentHelper() {
    }

    /** Books keep their enchantments stored; other items carry them. */
    private static DataComponentType<ItemEnchantments> componentFor(ItemStack stack) {
        return stack.is(Items.ENCHANTED_BOOK) ? DataComponents.STORED_ENCHANTMENTS : DataComponents.ENCHANTMENTS;
    }

    public static ItemEnchantments getEnchantmentsForCrafting(ItemStack stack) {
        return stack.getOrDefault(componentFor(stack), ItemEnchantments.EMPTY);
    }

    public static void setEnchantments(ItemStack stack, ItemEnchantments enchantments) {
        stack.set(componentFor(stack), enchantments);
    }

    public static ItemEnchantments updateEnchantments(ItemStack stack, Consumer<ItemEnchantments.Mutable> change) {
        // When the stack has no enchantment component, this stub applies the change to an empty
        // set and writes it, while Minecraft returns EMPTY and leaves the stack unchanged.
        ItemEnchantments.Mutable mutable = new ItemEnchantments.Mutable(getEnchantmentsForCrafting(stack));
        change.accept(mutable);
        ItemEnchantments result = mutable.toImmutable();
        setEnchantments(stack, result);
        return result;
    }
}
