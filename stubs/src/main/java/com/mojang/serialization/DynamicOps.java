// Stand-in for com.mojang.serialization.DynamicOps: only what this project calls (and its codecs need).
package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Stream;

/** How a data format (JSON, NBT) builds and reads values. */
public interface DynamicOps<T> {
    T empty();

    T createNumeric(Number i);

    default T createByte(byte value) {
        return createNumeric(value);
    }

    default T createInt(int value) {
        return createNumeric(value);
    }

    default T createFloat(float value) {
        return createNumeric(value);
    }

    default T createDouble(double value) {
        return createNumeric(value);
    }

    default T createBoolean(boolean value) {
        return createByte((byte) (value ? 1 : 0));
    }

    T createString(String value);

    DataResult<Number> getNumberValue(T input);

    default DataResult<Boolean> getBooleanValue(T input) {
        return getNumberValue(input).map(number -> number.byteValue() != 0);
    }

    DataResult<String> getStringValue(T input);

    T createList(Stream<T> input);

    DataResult<Stream<T>> getStream(T input);

    T createMap(Stream<Pair<T, T>> map);

    default T createMap(Map<T, T> map) {
        return createMap(map.entrySet().stream().map(e -> Pair.of(e.getKey(), e.getValue())));
    }

    DataResult<Stream<Pair<T, T>>> getMapValues(T input);

    /** The input read as a map with string keys. */
    default DataResult<MapLike<T>> getMap(T input) {
        // Keys that are not strings are left out and reported as an error carrying the map as
        // partial value; DFU's getMap keeps every key as a T value.
        return getMapValues(input).flatMap(entries -> {
            Map<String, T> map = new LinkedHashMap<>();
            StringBuilder errors = new StringBuilder();
            entries.forEach(p -> {
                DataResult<String> key = getStringValue(p.getFirst());
                if (key.result().isPresent()) map.put(key.result().get(), p.getSecond());
                else errors.append("Not a string key: ").append(p.getFirst()).append(' ');
            });
            MapLike<T> result = MapLike.forMap(map);
            return errors.length() == 0 ? DataResult.success(result) : DataResult.error(errors::toString, result);
        });
    }
}
