// Stand-in for com.mojang.serialization.MapCodec: only what this project calls (and its codecs need).
package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.function.Function;

/** Decodes/encodes a value from/to some fields of a map. */
public abstract class MapCodec<A> {
    /**
     * decode and encode are the only abstract members here; DFU's MapCodec also makes subclasses
     * implement keys(ops).
     */
    public abstract <T> DataResult<A> decode(DynamicOps<T> ops, MapLike<T> input);

    public abstract <T> RecordBuilder<T> encode(A input, DynamicOps<T> ops, RecordBuilder<T> prefix);

    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return RecordCodecBuilder.of(getter, this);
    }

    /** Decoding never fails: an error (missing key, bad or out-of-range value) gives the value instead. */
    public MapCodec<A> orElse(A value) {
        MapCodec<A> self = this;
        return new MapCodec<>() {
            public <T> DataResult<A> decode(DynamicOps<T> ops, MapLike<T> input) {
                return DataResult.success(self.decode(ops, input).result().orElse(value));
            }

            public <T> RecordBuilder<T> encode(A input, DynamicOps<T> ops, RecordBuilder<T> prefix) {
                return self.encode(input, ops, prefix);
            }

            public String toString() {
                return self + "[orElse " + value + "]";
            }
        };
    }

    public <S> MapCodec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        MapCodec<A> self = this;
        return new MapCodec<>() {
            public <T> DataResult<S> decode(DynamicOps<T> ops, MapLike<T> input) {
                return self.decode(ops, input).map(to);
            }

            public <T> RecordBuilder<T> encode(S input, DynamicOps<T> ops, RecordBuilder<T> prefix) {
                return self.encode(from.apply(input), ops, prefix);
            }

            public String toString() {
                return self + "[xmapped]";
            }
        };
    }

    /** This map codec as a codec of a whole map value. */
    public Codec<A> codec() {
        MapCodec<A> self = this;
        return new Codec<>() {
            public <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input) {
                return ops.getMap(input).flatMap(map -> self.decode(ops, map)).map(r -> Pair.of(r, input));
            }

            public <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix) {
                return self.encode(input, ops, new RecordBuilder<>(ops)).build(prefix);
            }

            public String toString() {
                return self.toString();
            }
        };
    }
}
