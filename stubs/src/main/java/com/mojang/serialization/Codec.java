// Stand-in for Mojang's DataFixerUpper codecs (the host's library): a small working replacement written from this mod's calls.
package com.mojang.serialization;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;

/** Decodes values of {@code A} from, and encodes them to, any format that has {@link DynamicOps}. */
public interface Codec<A> {
    <T> DataResult<A> parse(DynamicOps<T> ops, T input);

    <T> DataResult<T> encodeStart(DynamicOps<T> ops, A value);

    /** A whole number in int range; a string or a fractional number is an error. */
    Codec<Integer> INT = new Codec<>() {
        public <T> DataResult<Integer> parse(DynamicOps<T> ops, T input) {
            return ops.getNumberValue(input).flatMap(n -> {
                try {
                    return DataResult.success(new BigDecimal(n.toString()).intValueExact());
                } catch (ArithmeticException | NumberFormatException e) {
                    return DataResult.error(() -> "Not an integer: " + n);
                }
            });
        }

        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, Integer value) {
            return DataResult.success(ops.createNumeric(value));
        }
    };

    Codec<Float> FLOAT = new Codec<>() {
        public <T> DataResult<Float> parse(DynamicOps<T> ops, T input) {
            return ops.getNumberValue(input).map(Number::floatValue);
        }

        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, Float value) {
            return DataResult.success(ops.createNumeric(value));
        }
    };

    Codec<Double> DOUBLE = new Codec<>() {
        public <T> DataResult<Double> parse(DynamicOps<T> ops, T input) {
            return ops.getNumberValue(input).map(Number::doubleValue);
        }

        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, Double value) {
            return DataResult.success(ops.createNumeric(value));
        }
    };

    Codec<Boolean> BOOL = new Codec<>() {
        public <T> DataResult<Boolean> parse(DynamicOps<T> ops, T input) {
            return ops.getBooleanValue(input);
        }

        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, Boolean value) {
            return DataResult.success(ops.createBoolean(value));
        }
    };

    Codec<String> STRING = new Codec<>() {
        public <T> DataResult<String> parse(DynamicOps<T> ops, T input) {
            return ops.getStringValue(input);
        }

        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, String value) {
            return DataResult.success(ops.createString(value));
        }
    };

    /** A required field: absent is an error "No key NAME in MapLike[...]". */
    default MapCodec<A> fieldOf(String name) {
        Codec<A> self = this;
        return new MapCodec<>() {
            public <T> DataResult<A> decode(DynamicOps<T> ops, Map<String, T> input) {
                T value = input.get(name);
                return value == null ? DataResult.error(() -> "No key " + name + " in MapLike[" + ops.createMap(input) + "]")
                        : named(name, self.parse(ops, value));
            }

            public <T> DataResult<Map<String, T>> encode(A value, DynamicOps<T> ops, Map<String, T> into) {
                return named(name, self.encodeStart(ops, value)).map(t -> { into.put(name, t); return into; });
            }
        };
    }

    /** An optional field: absent (or JSON null) decodes to empty; a present but invalid value is an error. */
    default MapCodec<Optional<A>> optionalFieldOf(String name) {
        Codec<A> self = this;
        return new MapCodec<>() {
            public <T> DataResult<Optional<A>> decode(DynamicOps<T> ops, Map<String, T> input) {
                T value = input.get(name);
                return value == null ? DataResult.success(Optional.empty()) : named(name, self.parse(ops, value)).map(Optional::of);
            }

            public <T> DataResult<Map<String, T>> encode(Optional<A> value, DynamicOps<T> ops, Map<String, T> into) {
                return value.isEmpty() ? DataResult.success(into) : self.fieldOf(name).encode(value.get(), ops, into);
            }
        };
    }

    /**
     * A field with a default: absent decodes to {@code defaultValue}; a present but invalid value is an error
     * (not silently replaced by the default). A value equal to the default is left out when encoding.
     */
    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        MapCodec<Optional<A>> optional = optionalFieldOf(name);
        return new MapCodec<>() {
            public <T> DataResult<A> decode(DynamicOps<T> ops, Map<String, T> input) {
                return optional.decode(ops, input).map(o -> o.orElse(defaultValue));
            }

            public <T> DataResult<Map<String, T>> encode(A value, DynamicOps<T> ops, Map<String, T> into) {
                return optional.encode(Objects.equals(value, defaultValue) ? Optional.empty() : Optional.of(value), ops, into);
            }
        };
    }

    /** A list; every invalid element is reported, joined with "; ". */
    default Codec<List<A>> listOf() {
        Codec<A> self = this;
        return new Codec<>() {
            public <T> DataResult<List<A>> parse(DynamicOps<T> ops, T input) {
                return ops.getList(input).flatMap(elements -> {
                    List<A> values = new ArrayList<>();
                    List<String> errors = new ArrayList<>();
                    for (T element : elements) {
                        DataResult<A> result = self.parse(ops, element);
                        result.result().ifPresent(values::add);
                        result.error().ifPresent(e -> errors.add(e.message()));
                    }
                    return errors.isEmpty() ? DataResult.success(Collections.unmodifiableList(values))
                            : DataResult.error(() -> String.join("; ", errors));
                });
            }

            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, List<A> value) {
                List<T> elements = new ArrayList<>();
                for (A element : value) {
                    DataResult<T> result = self.encodeStart(ops, element);
                    if (result.isError()) return result;
                    elements.add(result.getOrThrow());
                }
                return DataResult.success(ops.createList(elements));
            }
        };
    }

    /** A codec for {@code S} that decodes through {@code to} (which may fail) and encodes through {@code from}. */
    default <S> Codec<S> comapFlatMap(Function<? super A, ? extends DataResult<? extends S>> to, Function<? super S, ? extends A> from) {
        Codec<A> self = this;
        return new Codec<>() {
            public <T> DataResult<S> parse(DynamicOps<T> ops, T input) {
                return self.parse(ops, input).flatMap(a -> to.apply(a).<S>map(s -> s));
            }

            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, S value) {
                return self.encodeStart(ops, from.apply(value));
            }
        };
    }

    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return comapFlatMap(a -> DataResult.success(to.apply(a)), from);
    }

    /** Prefixes a field's value error with the field name. */
    private static <R> DataResult<R> named(String name, DataResult<R> result) {
        return result.isSuccess() ? result : DataResult.error(() -> name + ": " + result.error().orElseThrow().message());
    }
}
