// Stand-in for Minecraft's InventoryMenu (the host): the player's own inventory, open when nothing else is.
package net.minecraft.world.inventory;

public class InventoryMenu extends AbstractContainerMenu {
    public InventoryMenu() {
        super(0);
    }
}
