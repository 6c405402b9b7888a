// Stand-in for Minecraft's Registry (the host): written from this mod's calls; also keeps the loaded tags.
package net.minecraft.core;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

/** Ids to values, values to their holders, and the tags of the registry. */
public class Registry<T> implements HolderLookup.RegistryLookup<T> {
    private static final Map<ResourceKey<?>, Registry<?>> ALL = new HashMap<>();

    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, Holder.Reference<T>> byId = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new HashMap<>();
    private final Map<ResourceLocation, Set<String>> tags = new HashMap<>();
    private final ResourceLocation defaultId;

    public Registry(ResourceKey<? extends Registry<T>> key, ResourceLocation defaultId) {
        this.key = key;
        this.defaultId = defaultId;
        ALL.put(key, this);
    }

    @SuppressWarnings("unchecked")
    public static <T> Registry<T> byKey(ResourceKey<? extends Registry<T>> key) {
        return (Registry<T>) ALL.get(key);
    }

    public static Iterable<Registry<?>> all() {
        return ALL.values();
    }

    public ResourceKey<? extends Registry<T>> key() {
        return key;
    }

    public <V extends T> V register(String path, V value) {
        register(ResourceLocation.parse(path), value);
        return value;
    }

    /**
     * Registering an id a second time replaces the first entry here; Minecraft's registries throw
     * on a duplicate id and refuse new entries once frozen.
     */
    public Holder.Reference<T> register(ResourceLocation id, T value) {
        Holder.Reference<T> holder = new Holder.Reference<>(ResourceKey.create(key, id), value);
        byId.put(id, holder);
        byValue.put(value, holder);
        return holder;
    }

    public ResourceLocation getKey(T value) {
        Holder.Reference<T> holder = byValue.get(value);
        return holder != null ? holder.key().location() : defaultId;
    }

    public T get(ResourceLocation id) {
        Holder.Reference<T> holder = id == null ? null : byId.get(id);
        if (holder == null && defaultId != null) {
            holder = byId.get(defaultId);
        }
        return holder == null ? null : holder.value();
    }

    public boolean containsKey(ResourceLocation id) {
        return byId.containsKey(id);
    }

    public Optional<Holder.Reference<T>> getHolder(ResourceKey<T> entry) {
        return Optional.ofNullable(byId.get(entry.location()));
    }

    @Override
    public Optional<Holder.Reference<T>> get(ResourceKey<T> entry) {
        return getHolder(entry);
    }

    public Holder<T> wrapAsHolder(T value) {
        Holder.Reference<T> holder = byValue.get(value);
        return holder != null ? holder : Holder.direct(value);
    }

    public Set<ResourceLocation> keySet() {
        return byId.keySet();
    }

    /** Replaces a tag's entries: ids, or {@code #tag} references. */
    public void setTag(ResourceLocation tag, Set<String> entries) {
        tags.put(tag, entries);
    }

    public void clearTags() {
        tags.clear();
    }

    public boolean isInTag(ResourceLocation tag, ResourceLocation id) {
        return isInTag(tag, id.toString(), new HashSet<>());
    }

    private boolean isInTag(ResourceLocation tag, String id, Set<ResourceLocation> seen) {
        if (!seen.add(tag)) {
            return false;
        }
        for (String entry : tags.getOrDefault(tag, Set.of())) {
            if (entry.startsWith("#") ? isInTag(ResourceLocation.parse(entry.substring(1)), id, seen) : ResourceLocation.parse(entry).toString().equals(id)) {
                return true;
            }
        }
        return false;
    }

    static <T> boolean isInTag(TagKey<T> tag, ResourceLocation id) {
        Registry<T> registry = byKey(tag.registry());
        return registry != null && registry.isInTag(tag.location(), id);
    }
}
