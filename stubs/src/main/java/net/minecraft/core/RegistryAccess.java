// Stand-in for Minecraft's RegistryAccess (the host): every registry of the running game.
package net.minecraft.core;

import java.util.Optional;

import net.minecraft.resources.ResourceKey;

public class RegistryAccess implements HolderLookup.Provider {
    /**
     * One instance serves every server here, unlike Minecraft, where each server holds its own
     * registries.
     */
    public static final RegistryAccess INSTANCE = new RegistryAccess();

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public <T> Optional<HolderLookup.RegistryLookup<T>> lookup(ResourceKey<? extends Registry<? extends T>> registry) {
        return Optional.ofNullable((HolderLookup.RegistryLookup<T>) Registry.byKey((ResourceKey) registry));
    }
}
