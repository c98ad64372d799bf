// Stand-in for net.minecraftforge.common.util.MutableHashedLinkedMap: only what this project calls.
package net.minecraftforge.common.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** An insertion-ordered map whose entries can be placed before another key. */
public class MutableHashedLinkedMap<K, V> {
    private final List<Map.Entry<K, V>> entries = new ArrayList<>();

    public V putBefore(K anchor, K key, V value) {
        int at = indexOf(anchor);
        // Unlike Forge's map, an existing key is not replaced but added again.
        entries.add(at < 0 ? entries.size() : at, Map.entry(key, value));
        return null;
    }

    private int indexOf(K key) {
        for (int i = 0; i < entries.size(); i++) {
            if (entries.get(i).getKey().equals(key)) return i;
        }
        return -1;
    }
}
