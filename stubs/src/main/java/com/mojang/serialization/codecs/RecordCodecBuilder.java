// Stand-in for Mojang's DataFixerUpper codecs (the host's library): a small working replacement written from this mod's calls.
package com.mojang.serialization.codecs;

import com.mojang.datafixers.util.Function3;
import com.mojang.datafixers.util.Function6;
import com.mojang.datafixers.util.Function9;
import com.mojang.datafixers.util.Function11;
import com.mojang.datafixers.util.Function14;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.Function;

/**
 * One field of a record codec: how to read it (a {@link MapCodec}) and where to take it from when encoding (a getter).
 * {@code create(i -> i.group(a.forGetter(..), ...).apply(i, Ctor::new))} builds a codec for a map (a JSON object).
 * Decoding reports every missing or invalid field, joined with "; ".
 */
public final class RecordCodecBuilder<O, F> {
    private final Function<O, F> getter;
    private final MapCodec<F> codec;

    private RecordCodecBuilder(Function<O, F> getter, MapCodec<F> codec) {
        this.getter = getter;
        this.codec = codec;
    }

    public static <O, F> RecordCodecBuilder<O, F> of(Function<O, F> getter, MapCodec<F> codec) {
        return new RecordCodecBuilder<>(getter, codec);
    }

    public static <O> Codec<O> create(Function<Instance<O>, ? extends RecordCodecBuilder<O, O>> builder) {
        RecordCodecBuilder<O, O> record = builder.apply(new Instance<>());
        return record.codec.codec();
    }

    private <T> DataResult<Map<String, T>> encodeFrom(O object, DynamicOps<T> ops, Map<String, T> into) {
        return codec.encode(getter.apply(object), ops, into);
    }

    @SuppressWarnings("unchecked")
    private static <X> X c(Object value) {
        return (X) value;
    }

    /** Groups the fields of a record codec. */
    public static final class Instance<O> {
        private Instance() {
        }

        /**
         * Only groups of 2, 3, 6, 9, 11 and 14 fields exist here; DataFixerUpper's Instance has a
         * group method for every count from 1 to 16.
         */
        public <T1, T2> P2<O, T1, T2> group(
                RecordCodecBuilder<O, T1> t1,
                RecordCodecBuilder<O, T2> t2) {
            return new P2<>(List.of(t1, t2));
        }

        public <T1, T2, T3> P3<O, T1, T2, T3> group(
                RecordCodecBuilder<O, T1> t1,
                RecordCodecBuilder<O, T2> t2,
                RecordCodecBuilder<O, T3> t3) {
            return new P3<>(List.of(t1, t2, t3));
        }

        public <T1, T2, T3, T4, T5, T6> P6<O, T1, T2, T3, T4, T5, T6> group(
                RecordCodecBuilder<O, T1> t1,
                RecordCodecBuilder<O, T2> t2,
                RecordCodecBuilder<O, T3> t3,
                RecordCodecBuilder<O, T4> t4,
                RecordCodecBuilder<O, T5> t5,
                RecordCodecBuilder<O, T6> t6) {
            return new P6<>(List.of(t1, t2, t3, t4, t5, t6));
        }

        public <T1, T2, T3, T4, T5, T6, T7, T8, T9> P9<O, T1, T2, T3, T4, T5, T6, T7, T8, T9> group(
                RecordCodecBuilder<O, T1> t1,
                RecordCodecBuilder<O, T2> t2,
                RecordCodecBuilder<O, T3> t3,
                RecordCodecBuilder<O, T4> t4,
                RecordCodecBuilder<O, T5> t5,
                RecordCodecBuilder<O, T6> t6,
                RecordCodecBuilder<O, T7> t7,
                RecordCodecBuilder<O, T8> t8,
                RecordCodecBuilder<O, T9> t9) {
            return new P9<>(List.of(t1, t2, t3, t4, t5, t6, t7, t8, t9));
        }

        public <T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11> P11<O, T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11> group(
                RecordCodecBuilder<O, T1> t1,
                RecordCodecBuilder<O, T2> t2,
                RecordCodecBuilder<O, T3> t3,
                RecordCodecBuilder<O, T4> t4,
                RecordCodecBuilder<O, T5> t5,
                RecordCodecBuilder<O, T6> t6,
                RecordCodecBuilder<O, T7> t7,
                RecordCodecBuilder<O, T8> t8,
                RecordCodecBuilder<O, T9> t9,
                RecordCodecBuilder<O, T10> t10,
                RecordCodecBuilder<O, T11> t11) {
            return new P11<>(List.of(t1, t2, t3, t4, t5, t6, t7, t8, t9, t10, t11));
        }

        public <T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, T12, T13, T14> P14<O, T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, T12, T13, T14> group(
                RecordCodecBuilder<O, T1> t1,
                RecordCodecBuilder<O, T2> t2,
                RecordCodecBuilder<O, T3> t3,
                RecordCodecBuilder<O, T4> t4,
                RecordCodecBuilder<O, T5> t5,
                RecordCodecBuilder<O, T6> t6,
                RecordCodecBuilder<O, T7> t7,
                RecordCodecBuilder<O, T8> t8,
                RecordCodecBuilder<O, T9> t9,
                RecordCodecBuilder<O, T10> t10,
                RecordCodecBuilder<O, T11> t11,
                RecordCodecBuilder<O, T12> t12,
                RecordCodecBuilder<O, T13> t13,
                RecordCodecBuilder<O, T14> t14) {
            return new P14<>(List.of(t1, t2, t3, t4, t5, t6, t7, t8, t9, t10, t11, t12, t13, t14));
        }
    }

    private abstract static class Product<O> {
        private final List<RecordCodecBuilder<O, ?>> fields;

        Product(List<RecordCodecBuilder<O, ?>> fields) {
            this.fields = fields;
        }

        RecordCodecBuilder<O, O> build(Function<Object[], O> constructor) {
            return new RecordCodecBuilder<>(Function.identity(), new MapCodec<O>() {
                public <T> DataResult<O> decode(DynamicOps<T> ops, Map<String, T> input) {
                    Object[] values = new Object[fields.size()];
                    List<String> errors = new ArrayList<>();
                    for (int i = 0; i < values.length; i++) {
                        DataResult<?> result = fields.get(i).codec.decode(ops, input);
                        values[i] = result.result().orElse(null);
                        result.error().ifPresent(e -> errors.add(e.message()));
                    }
                    return errors.isEmpty() ? DataResult.success(constructor.apply(values))
                            : DataResult.error(() -> String.join("; ", errors));
                }

                public <T> DataResult<Map<String, T>> encode(O value, DynamicOps<T> ops, Map<String, T> into) {
                    List<String> errors = new ArrayList<>();
                    for (RecordCodecBuilder<O, ?> field : fields) {
                        field.encodeFrom(value, ops, into).error().ifPresent(e -> errors.add(e.message()));
                    }
                    return errors.isEmpty() ? DataResult.success(into) : DataResult.error(() -> String.join("; ", errors));
                }
            });
        }
    }

    public static final class P2<O, T1, T2> extends Product<O> {
        private P2(List<RecordCodecBuilder<O, ?>> fields) {
            super(fields);
        }

        /**
         * The instance argument is ignored here and in the other apply methods; in DataFixerUpper
         * it is the applicative that combines the field results.
         */
        public RecordCodecBuilder<O, O> apply(Instance<O> instance, BiFunction<T1, T2, O> function) {
            return build(a -> function.apply(c(a[0]), c(a[1])));
        }
    }

    public static final class P3<O, T1, T2, T3> extends Product<O> {
        private P3(List<RecordCodecBuilder<O, ?>> fields) {
            super(fields);
        }

        public RecordCodecBuilder<O, O> apply(Instance<O> instance, Function3<T1, T2, T3, O> function) {
            return build(a -> function.apply(c(a[0]), c(a[1]), c(a[2])));
        }
    }

    public static final class P6<O, T1, T2, T3, T4, T5, T6> extends Product<O> {
        private P6(List<RecordCodecBuilder<O, ?>> fields) {
            super(fields);
        }

        public RecordCodecBuilder<O, O> apply(Instance<O> instance, Function6<T1, T2, T3, T4, T5, T6, O> function) {
            return build(a -> function.apply(c(a[0]), c(a[1]), c(a[2]), c(a[3]), c(a[4]), c(a[5])));
        }
    }

    public static final class P9<O, T1, T2, T3, T4, T5, T6, T7, T8, T9> extends Product<O> {
        private P9(List<RecordCodecBuilder<O, ?>> fields) {
            super(fields);
        }

        public RecordCodecBuilder<O, O> apply(Instance<O> instance, Function9<T1, T2, T3, T4, T5, T6, T7, T8, T9, O> function) {
            return build(a -> function.apply(c(a[0]), c(a[1]), c(a[2]), c(a[3]), c(a[4]), c(a[5]), c(a[6]), c(a[7]), c(a[8])));
        }
    }

    public static final class P11<O, T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11> extends Product<O> {
        private P11(List<RecordCodecBuilder<O, ?>> fields) {
            super(fields);
        }

        public RecordCodecBuilder<O, O> apply(Instance<O> instance, Function11<T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, O> function) {
            return build(a -> function.apply(c(a[0]), c(a[1]), c(a[2]), c(a[3]), c(a[4]), c(a[5]), c(a[6]), c(a[7]), c(a[8]), c(a[9]), c(a[10])));
        }
    }

    public static final class P14<O, T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, T12, T13, T14> extends Product<O> {
        private P14(List<RecordCodecBuilder<O, ?>> fields) {
            super(fields);
        }

        public RecordCodecBuilder<O, O> apply(Instance<O> instance, Function14<T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, T12, T13, T14, O> function) {
            return build(a -> function.apply(c(a[0]), c(a[1]), c(a[2]), c(a[3]), c(a[4]), c(a[5]), c(a[6]), c(a[7]), c(a[8]), c(a[9]), c(a[10]), c(a[11]), c(a[12]), c(a[13])));
        }
    }
}
