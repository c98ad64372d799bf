// Stand-in for com.mojang.serialization.RecordBuilder: only what this project calls (and its codecs need).
package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Stream;

/** Collects the fields of a map being encoded, and the errors met on the way. */
public class RecordBuilder<T> {
    private final DynamicOps<T> ops;
    private final Map<String, T> fields = new LinkedHashMap<>();
    private String error;

    /**
     * A concrete class here; in the library RecordBuilder is an interface.
     */
    public RecordBuilder(DynamicOps<T> ops) {
        this.ops = ops;
    }

    public DynamicOps<T> ops() {
        return ops;
    }

    public RecordBuilder<T> add(String key, T value) {
        fields.put(key, value);
        return this;
    }

    public RecordBuilder<T> add(String key, DataResult<T> value) {
        value.resultOrPartial(this::withError).ifPresent(v -> fields.put(key, v));
        return this;
    }

    public RecordBuilder<T> withError(String message) {
        error = error == null ? message : error + "; " + message;
        return this;
    }

    /** The map, with the prefix's entries first when the prefix is a map. */
    public DataResult<T> build(T prefix) {
        Map<T, T> out = new LinkedHashMap<>();
        if (prefix != null && !prefix.equals(ops.empty())) {
            DataResult<Stream<Pair<T, T>>> entries = ops.getMapValues(prefix);
            if (entries.result().isEmpty()) return DataResult.error(() -> "mergeToMap called with not a map: " + prefix, prefix);
            entries.result().get().forEach(p -> out.put(p.getFirst(), p.getSecond()));
        }
        fields.forEach((k, v) -> out.put(ops.createString(k), v));
        T built = ops.createMap(out);
        String message = error;
        return message == null ? DataResult.success(built) : DataResult.error(() -> message, built);
    }
}
