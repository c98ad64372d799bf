// Stand-in for com.mojang.serialization.codecs.RecordCodecBuilder: only what this project calls.
package com.mojang.serialization.codecs;

import com.mojang.datafixers.Products;
import com.mojang.datafixers.kinds.App;
import com.mojang.datafixers.kinds.Applicative;
import com.mojang.datafixers.kinds.K1;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.MapLike;
import com.mojang.serialization.RecordBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/**
 * One field of a record O (a map codec plus its getter), or several fields combined by
 * {@code instance.group(...).apply(instance, constructor)}. Decoding reads every field, then calls the
 * constructor; encoding writes every field read through its getter.
 */
public final class RecordCodecBuilder<O, F> implements App<RecordCodecBuilder.Mu<O>, F> {
    private interface Decoder<F> {
        <T> DataResult<F> decode(DynamicOps<T> ops, MapLike<T> input);
    }

    private interface Encoder<O> {
        <T> RecordBuilder<T> encode(O input, DynamicOps<T> ops, RecordBuilder<T> prefix);
    }

    private final Decoder<F> decoder;
    private final Encoder<O> encoder;

    private RecordCodecBuilder(Decoder<F> decoder, Encoder<O> encoder) {
        this.decoder = decoder;
        this.encoder = encoder;
    }

    public static final class Mu<O> implements K1 {
        private Mu() {
        }
    }

    static <O, F> RecordCodecBuilder<O, F> unbox(App<Mu<O>, F> box) {
        return (RecordCodecBuilder<O, F>) box;
    }

    public static <O, F> RecordCodecBuilder<O, F> of(Function<O, F> getter, MapCodec<F> codec) {
        return new RecordCodecBuilder<>(new Decoder<F>() {
            public <T> DataResult<F> decode(DynamicOps<T> ops, MapLike<T> input) {
                return codec.decode(ops, input);
            }
        }, new Encoder<O>() {
            public <T> RecordBuilder<T> encode(O input, DynamicOps<T> ops, RecordBuilder<T> prefix) {
                return codec.encode(getter.apply(input), ops, prefix);
            }
        });
    }

    public static <O> MapCodec<O> mapCodec(Function<Instance<O>, ? extends App<Mu<O>, O>> builder) {
        RecordCodecBuilder<O, O> record = unbox(builder.apply(new Instance<>()));
        return new MapCodec<>() {
            public <T> DataResult<O> decode(DynamicOps<T> ops, MapLike<T> input) {
                return record.decoder.decode(ops, input);
            }

            public <T> RecordBuilder<T> encode(O input, DynamicOps<T> ops, RecordBuilder<T> prefix) {
                return record.encoder.encode(input, ops, prefix);
            }

            public String toString() {
                return "RecordCodec";
            }
        };
    }

    public static <O> Codec<O> create(Function<Instance<O>, ? extends App<Mu<O>, O>> builder) {
        return mapCodec(builder).codec();
    }

    public static final class Instance<O> implements Applicative<Mu<O>, Instance.Mu<O>> {
        public static final class Mu<O> {
            private Mu() {
            }
        }

        public <T1> Products.P1<RecordCodecBuilder.Mu<O>, T1> group(App<RecordCodecBuilder.Mu<O>, T1> t1) {
            return new Products.P1<>(t1);
        }

        public <T1, T2> Products.P2<RecordCodecBuilder.Mu<O>, T1, T2> group(App<RecordCodecBuilder.Mu<O>, T1> t1, App<RecordCodecBuilder.Mu<O>, T2> t2) {
            return new Products.P2<>(t1, t2);
        }

        public <T1, T2, T3> Products.P3<RecordCodecBuilder.Mu<O>, T1, T2, T3> group(App<RecordCodecBuilder.Mu<O>, T1> t1, App<RecordCodecBuilder.Mu<O>, T2> t2, App<RecordCodecBuilder.Mu<O>, T3> t3) {
            return new Products.P3<>(t1, t2, t3);
        }

        public <T1, T2, T3, T4> Products.P4<RecordCodecBuilder.Mu<O>, T1, T2, T3, T4> group(App<RecordCodecBuilder.Mu<O>, T1> t1, App<RecordCodecBuilder.Mu<O>, T2> t2, App<RecordCodecBuilder.Mu<O>, T3> t3, App<RecordCodecBuilder.Mu<O>, T4> t4) {
            return new Products.P4<>(t1, t2, t3, t4);
        }

        public <T1, T2, T3, T4, T5> Products.P5<RecordCodecBuilder.Mu<O>, T1, T2, T3, T4, T5> group(App<RecordCodecBuilder.Mu<O>, T1> t1, App<RecordCodecBuilder.Mu<O>, T2> t2, App<RecordCodecBuilder.Mu<O>, T3> t3, App<RecordCodecBuilder.Mu<O>, T4> t4, App<RecordCodecBuilder.Mu<O>, T5> t5) {
            return new Products.P5<>(t1, t2, t3, t4, t5);
        }

        /**
         * Only arities 1 to 5 and 12 exist here; DFU's Instance.group has an overload for each
         * count from 1 to 16.
         */
        public <T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, T12> Products.P12<RecordCodecBuilder.Mu<O>, T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, T12> group(App<RecordCodecBuilder.Mu<O>, T1> t1, App<RecordCodecBuilder.Mu<O>, T2> t2, App<RecordCodecBuilder.Mu<O>, T3> t3, App<RecordCodecBuilder.Mu<O>, T4> t4, App<RecordCodecBuilder.Mu<O>, T5> t5, App<RecordCodecBuilder.Mu<O>, T6> t6, App<RecordCodecBuilder.Mu<O>, T7> t7, App<RecordCodecBuilder.Mu<O>, T8> t8, App<RecordCodecBuilder.Mu<O>, T9> t9, App<RecordCodecBuilder.Mu<O>, T10> t10, App<RecordCodecBuilder.Mu<O>, T11> t11, App<RecordCodecBuilder.Mu<O>, T12> t12) {
            return new Products.P12<>(t1, t2, t3, t4, t5, t6, t7, t8, t9, t10, t11, t12);
        }

        /** Decodes every part (all errors are collected), then combines the values with fn. */
        @Override
        public <R> App<RecordCodecBuilder.Mu<O>, R> lift(List<? extends App<RecordCodecBuilder.Mu<O>, ?>> parts, Function<Object[], R> fn) {
            List<RecordCodecBuilder<O, ?>> builders = new ArrayList<>();
            for (App<RecordCodecBuilder.Mu<O>, ?> part : parts) builders.add(unbox(part));
            return new RecordCodecBuilder<O, R>(new Decoder<R>() {
                public <T> DataResult<R> decode(DynamicOps<T> ops, MapLike<T> input) {
                    Object[] values = new Object[builders.size()];
                    StringBuilder errors = new StringBuilder();
                    for (int i = 0; i < values.length; i++) {
                        DataResult<?> result = builders.get(i).decoder.decode(ops, input);
                        // A field that fails with a partial value counts as failed and its partial
                        // is dropped, and a failed decode carries no partial record; DFU's
                        // RecordCodecBuilder keeps partial values and can build a partial record
                        // from them.
                        if (result.result().isPresent()) values[i] = result.result().get();
                        else errors.append(errors.length() == 0 ? "" : "; ").append(result.error().map(e -> e.message()).orElse("missing value"));
                    }
                    if (errors.length() > 0) return DataResult.error(errors::toString);
                    return DataResult.success(fn.apply(values));
                }
            }, new Encoder<O>() {
                public <T> RecordBuilder<T> encode(O input, DynamicOps<T> ops, RecordBuilder<T> prefix) {
                    RecordBuilder<T> out = prefix;
                    for (RecordCodecBuilder<O, ?> b : builders) out = b.encoder.encode(input, ops, out);
                    return out;
                }
            });
        }
    }
}
