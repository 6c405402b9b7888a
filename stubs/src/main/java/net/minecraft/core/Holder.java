// Stand-in for Minecraft's Holder (the host): written from this mod's calls.
package net.minecraft.core;

import java.util.Optional;

import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

/** A registry entry, or a plain value outside any registry. */
public interface Holder<T> {
    T value();

    Optional<ResourceKey<T>> unwrapKey();

    default boolean is(Holder<T> other) {
        return this == other || value() == other.value();
    }

    default boolean is(ResourceKey<T> key) {
        return unwrapKey().map(k -> k == key).orElse(false);
    }

    default boolean is(TagKey<T> tag) {
        return unwrapKey().map(k -> Registry.isInTag(tag, k.location())).orElse(false);
    }

    static <T> Holder<T> direct(T value) {
        return new Reference<>(null, value);
    }

    /** An entry of a registry: its key and value. */
    class Reference<T> implements Holder<T> {
        private final ResourceKey<T> key;
        private final T value;

        public Reference(ResourceKey<T> key, T value) {
            this.key = key;
            this.value = value;
        }

        @Override
        public T value() {
            return value;
        }

        @Override
        public Optional<ResourceKey<T>> unwrapKey() {
            return Optional.ofNullable(key);
        }

        public ResourceKey<T> key() {
            return key;
        }

        @Override
        public String toString() {
            return "Reference{" + key + "}";
        }
    }
}
