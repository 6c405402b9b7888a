// Stand-in for Mojang's DataFixerUpper codecs (the host's library): a small working replacement written from this mod's calls.
package com.mojang.serialization;

import java.util.List;
import java.util.Map;

/** Reads and writes the primitives, lists and maps of one serialized format {@code T}. */
public interface DynamicOps<T> {
    T createNumeric(Number value);

    T createBoolean(boolean value);

    T createString(String value);

    T createList(List<T> elements);

    /** A map in key order. */
    T createMap(Map<String, T> entries);

    DataResult<Number> getNumberValue(T input);

    DataResult<Boolean> getBooleanValue(T input);

    DataResult<String> getStringValue(T input);

    DataResult<List<T>> getList(T input);

    /** The entries of a map, in order; entries whose value is the format's null are left out. */
    DataResult<Map<String, T>> getMap(T input);
}
