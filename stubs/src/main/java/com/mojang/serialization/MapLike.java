// Stand-in for com.mojang.serialization.MapLike: only what this project calls (and its codecs need).
package com.mojang.serialization;

import java.util.Map;

/** A map read from the data, by string key. */
public interface MapLike<T> {
    T get(String key);

    Map<String, T> asMap();

    /**
     * Keyed by String here; the library's forMap takes a Map<T, T> and the DynamicOps used to
     * build keys.
     */
    static <T> MapLike<T> forMap(Map<String, T> map) {
        return new MapLike<>() {
            @Override
            public T get(String key) {
                return map.get(key);
            }

            @Override
            public Map<String, T> asMap() {
                return map;
            }

            @Override
            public String toString() {
                return "MapLike[" + map + "]";
            }
        };
    }
}
