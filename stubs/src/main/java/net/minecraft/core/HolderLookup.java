// Stand-in for Minecraft's HolderLookup (the host): written from this mod's calls.
package net.minecraft.core;

import java.util.Optional;

import net.minecraft.resources.ResourceKey;

public interface HolderLookup {
    interface Provider {
        <T> Optional<RegistryLookup<T>> lookup(ResourceKey<? extends Registry<? extends T>> registry);
    }

    interface RegistryLookup<T> {
        Optional<Holder.Reference<T>> get(ResourceKey<T> key);
    }
}
