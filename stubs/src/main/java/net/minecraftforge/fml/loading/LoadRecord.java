// Stand-in for Forge's mod loader, its record: what the load-time events registered (kind -> ids), which
// the loader stand-in prints. Stand-ins add to it with LoadRecord.add(kind, id).
package net.minecraftforge.fml.loading;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class LoadRecord {
    private static final Map<String, List<String>> RECORDED = new LinkedHashMap<>();

    private LoadRecord() {}

    public static synchronized void add(String kind, String id) {
        RECORDED.computeIfAbsent(kind, k -> new ArrayList<>()).add(id);
    }

    /** The value's id in the registry, else its class's simple name. */
    public static <V> String idOf(net.minecraftforge.registries.IForgeRegistry<V> registry, V value) {
        Object id = value == null ? null : registry.getKey(value);
        return id != null ? id.toString() : value == null ? "null" : value.getClass().getSimpleName();
    }

    /** The ids recorded under that kind (empty when none). */
    public static synchronized List<String> get(String kind) {
        return new ArrayList<>(RECORDED.getOrDefault(kind, List.of()));
    }

    /** A copy of everything recorded, by kind, in the order first seen. */
    public static synchronized Map<String, List<String>> all() {
        Map<String, List<String>> copy = new LinkedHashMap<>();
        RECORDED.forEach((k, v) -> copy.put(k, new ArrayList<>(v)));
        return copy;
    }
}
