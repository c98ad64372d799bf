// Stand-in for com.mojang.serialization.PrimitiveCodec: only what this project calls (and its codecs need).
package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;

/** A codec of one plain value (number, boolean, string). */
public interface PrimitiveCodec<A> extends Codec<A> {
    <T> DataResult<A> read(DynamicOps<T> ops, T input);

    <T> T write(DynamicOps<T> ops, A value);

    @Override
    default <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input) {
        return read(ops, input).map(r -> Pair.of(r, ops.empty()));
    }

    @Override
    default <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix) {
        // Prefix ignored here; the library merges the value into it.
        return DataResult.success(write(ops, input));
    }
}
