// Stand-in for Minecraft's CompoundTag (the host): a map of named values, written from this mod's calls.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;

public class CompoundTag implements Tag {
    private final Map<String, Object> values = new LinkedHashMap<>();

    /** The compound under {@code key}, or a new empty one (not added) when there is none. */
    public CompoundTag getCompound(String key) {
        return values.get(key) instanceof CompoundTag tag ? tag : new CompoundTag();
    }

    public int getInt(String key) {
        return values.get(key) instanceof Integer value ? value : 0;
    }

    public boolean getBoolean(String key) {
        return values.get(key) instanceof Boolean value && value;
    }

    public void putInt(String key, int value) {
        values.put(key, value);
    }

    public void putBoolean(String key, boolean value) {
        values.put(key, value);
    }

    public Tag put(String key, Tag tag) {
        Object previous = values.put(key, tag);
        return previous instanceof Tag old ? old : null;
    }

    public boolean contains(String key) {
        return values.containsKey(key);
    }

    public void remove(String key) {
        values.remove(key);
    }

    public boolean isEmpty() {
        return values.isEmpty();
    }

    @Override
    public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        values.forEach((k, v) -> copy.values.put(k, v instanceof Tag tag ? tag.copy() : v));
        return copy;
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
