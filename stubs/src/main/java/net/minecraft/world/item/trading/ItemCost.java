// Stand-in for Minecraft's ItemCost (the host): an item and how many of it a trade asks for.
package net.minecraft.world.item.trading;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemLike;
import net.minecraft.world.item.ItemStack;

public record ItemCost(Holder<Item> item, int count) {
    public ItemCost(ItemLike item, int count) {
        this(BuiltInRegistries.ITEM.wrapAsHolder(item.asItem()), count);
    }

    public ItemStack itemStack() {
        return new ItemStack(item.value(), count);
    }

    /**
     * Checks the item only, while Minecraft's version also tests required components.
     */
    public boolean test(ItemStack stack) {
        return stack.is(item.value());
    }
}
