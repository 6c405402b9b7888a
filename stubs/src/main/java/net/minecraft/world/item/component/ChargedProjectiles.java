// Stand-in for Minecraft's ChargedProjectiles (the host): what a loaded crossbow holds.
package net.minecraft.world.item.component;

import java.util.List;

import net.minecraft.world.item.ItemStack;

public record ChargedProjectiles(List<ItemStack> items) {
    public List<ItemStack> getItems() {
        // Gives the stacks themselves, so changes reach the crossbow; Minecraft hands back copies.
        return items;
    }
}
