// Stand-in for Minecraft's AbstractContainerMenu (the host): an open container.
package net.minecraft.world.inventory;

public abstract class AbstractContainerMenu {
    public final int containerId;
    private int changes;

    protected AbstractContainerMenu(int containerId) {
        this.containerId = containerId;
    }

    /** Sends the slots to the client; counted here. */
    public void broadcastChanges() {
        changes++;
    }

    public int broadcastCount() {
        return changes;
    }

    public void removed() {
    }
}
