// Stand-in for NeoForge's ModConfigSpec (the host): config values with defaults and ranges, kept in memory;
// save() writes a value to the spec's saved copy (the config file).
package net.neoforged.neoforge.common;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.neoforged.fml.config.IConfigSpec;

public class ModConfigSpec implements IConfigSpec {
    private final List<ConfigValue<?>> values;
    /** What has been saved, by path: the config file. */
    private final Map<String, Object> saved = new HashMap<>();

    private ModConfigSpec(List<ConfigValue<?>> values) {
        this.values = values;
        values.forEach(v -> v.spec = this);
    }

    public List<ConfigValue<?>> getValues() {
        return values;
    }

    public Object getSaved(String path) {
        return saved.get(path);
    }

    /** Every value back to its default (a fresh config file). */
    public void resetToDefaults() {
        values.forEach(ConfigValue::reset);
        saved.clear();
    }

    public static class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final Deque<String> path = new ArrayDeque<>();
        private String comment = "";

        public Builder push(String section) {
            path.addLast(section);
            return this;
        }

        public Builder pop() {
            path.removeLast();
            return this;
        }

        public Builder comment(String... lines) {
            comment = String.join("\n", lines);
            return this;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            comment = "";
            return value;
        }

        private String path(String name) {
            return path.isEmpty() ? name : String.join(".", path) + "." + name;
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return add(new BooleanValue(path(name), comment, defaultValue));
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            return add(new IntValue(path(name), comment, defaultValue, min, max));
        }

        public DoubleValue defineInRange(String name, double defaultValue, double min, double max) {
            return add(new DoubleValue(path(name), comment, defaultValue, min, max));
        }

        public ModConfigSpec build() {
            return new ModConfigSpec(List.copyOf(values));
        }
    }

    /** One value: its dotted path, comment, default and current value. */
    public static class ConfigValue<T> {
        private final String path;
        private final String comment;
        private final T defaultValue;
        private T value;
        private ModConfigSpec spec;

        ConfigValue(String path, String comment, T defaultValue) {
            this.path = path;
            this.comment = comment;
            this.defaultValue = defaultValue;
            this.value = defaultValue;
        }

        public String getPath() {
            return path;
        }

        public T getDefault() {
            return defaultValue;
        }

        public T get() {
            // Returns the default even before any config is loaded; NeoForge's get() throws
            // IllegalStateException until the config has loaded.
            return value;
        }

        public void set(T value) {
            this.value = value;
        }

        public void save() {
            // Records only this value under its path in an in-memory map; NeoForge's save() writes
            // the whole loaded config to its file.
            spec.saved.put(path, value);
        }

        void reset() {
            value = defaultValue;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(String path, String comment, boolean defaultValue) {
            super(path, comment, defaultValue);
        }
    }

    /** A value with a range: out-of-range values are corrected to the default, as when the file is read. */
    public static class RangedValue<T extends Comparable<T>> extends ConfigValue<T> {
        private final T min;
        private final T max;

        RangedValue(String path, String comment, T defaultValue, T min, T max) {
            super(path, comment, defaultValue);
            this.min = min;
            this.max = max;
        }

        @Override
        public void set(T value) {
            // Out-of-range values become the default at set() here; NeoForge's set() stores the
            // value as given, and the correction to the default happens when the config file is
            // checked on load.
            super.set(value.compareTo(min) < 0 || value.compareTo(max) > 0 ? getDefault() : value);
        }
    }

    public static class IntValue extends RangedValue<Integer> {
        IntValue(String path, String comment, int defaultValue, int min, int max) {
            super(path, comment, defaultValue, min, max);
        }
    }

    public static class DoubleValue extends RangedValue<Double> {
        DoubleValue(String path, String comment, double defaultValue, double min, double max) {
            super(path, comment, defaultValue, min, max);
        }
    }
}
