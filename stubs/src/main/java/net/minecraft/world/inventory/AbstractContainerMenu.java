// Stand-in for Minecraft's AbstractContainerMenu (the host): an open container.
package net.minecraft.world.inventory;

public abstract class AbstractContainerMenu {
    public final int containerId;

    protected AbstractContainerMenu(int containerId) {
        this.containerId = containerId;
    }

    /** Sends the slots to the client; the client here reads the server's menu itself. */
    public void broadcastChanges() {
    }

    /**
     * Empty in this stub and takes no player; Minecraft's removed(Player) gives the item held on
     * the cursor back to the player.
     */
    public void removed() {
    }
}
