// Stand-in for NeoForge's GatherSkippedAttributeTooltipsEvent (the host): the event as data, written from this mod's calls.
package net.neoforged.neoforge.client.event;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.Event;

/**
 * Only single ids are skipped here, while NeoForge's event can also skip slot groups or every
 * tooltip.
 */
public class GatherSkippedAttributeTooltipsEvent extends Event {
    private final ItemStack stack;
    private final Set<ResourceLocation> skippedIds = new HashSet<>();

    public GatherSkippedAttributeTooltipsEvent(ItemStack stack) {
        this.stack = stack;
    }

    public ItemStack getStack() {
        return stack;
    }

    public void skipId(ResourceLocation id) {
        skippedIds.add(id);
    }

    public boolean isSkipped(ResourceLocation id) {
        return skippedIds.contains(id);
    }
}
