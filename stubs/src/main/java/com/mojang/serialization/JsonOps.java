// Stand-in for Mojang's DataFixerUpper codecs (the host's library): a small working replacement written from this mod's calls.
package com.mojang.serialization;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** {@link DynamicOps} over Gson's tree. Strict: a string is never read as a number or a boolean. */
public final class JsonOps implements DynamicOps<JsonElement> {
    public static final JsonOps INSTANCE = new JsonOps();

    private JsonOps() {
    }

    @Override
    public JsonElement createNumeric(Number value) {
        return new JsonPrimitive(value);
    }

    @Override
    public JsonElement createBoolean(boolean value) {
        return new JsonPrimitive(value);
    }

    @Override
    public JsonElement createString(String value) {
        return new JsonPrimitive(value);
    }

    @Override
    public JsonElement createList(List<JsonElement> elements) {
        JsonArray array = new JsonArray();
        elements.forEach(array::add);
        return array;
    }

    @Override
    public JsonElement createMap(Map<String, JsonElement> entries) {
        JsonObject object = new JsonObject();
        entries.forEach(object::add);
        return object;
    }

    @Override
    public DataResult<Number> getNumberValue(JsonElement input) {
        // A boolean is an error here, unlike DataFixerUpper's JsonOps, which reads it as 1 or 0.
        return input instanceof JsonPrimitive p && p.isNumber() ? DataResult.success(p.getAsNumber())
                : DataResult.error(() -> "Not a number: " + input);
    }

    @Override
    public DataResult<Boolean> getBooleanValue(JsonElement input) {
        // A number is an error here; DataFixerUpper's JsonOps reads it as a boolean.
        return input instanceof JsonPrimitive p && p.isBoolean() ? DataResult.success(p.getAsBoolean())
                : DataResult.error(() -> "Not a boolean: " + input);
    }

    @Override
    public DataResult<String> getStringValue(JsonElement input) {
        // A number is an error here; DataFixerUpper's JsonOps returns its text.
        return input instanceof JsonPrimitive p && p.isString() ? DataResult.success(p.getAsString())
                : DataResult.error(() -> "Not a string: " + input);
    }

    @Override
    public DataResult<List<JsonElement>> getList(JsonElement input) {
        return input instanceof JsonArray array ? DataResult.success(new ArrayList<>(array.asList()))
                : DataResult.error(() -> "Not a json array: " + input);
    }

    @Override
    public DataResult<Map<String, JsonElement>> getMap(JsonElement input) {
        if (!(input instanceof JsonObject object)) return DataResult.error(() -> "Not a json object: " + input);
        Map<String, JsonElement> entries = new LinkedHashMap<>();
        object.entrySet().forEach(e -> { if (!e.getValue().isJsonNull()) entries.put(e.getKey(), e.getValue()); });
        return DataResult.success(entries);
    }

    @Override
    public String toString() {
        return "JSON";
    }
}
