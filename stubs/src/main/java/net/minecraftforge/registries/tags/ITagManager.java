// Stand-in for Forge's ITagManager: only what this project calls (tags are filled by tests or data, empty
// otherwise).
package net.minecraftforge.registries.tags;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.tags.TagKey;

public class ITagManager<V> {
    private final Map<TagKey<V>, ITag<V>> tags = new ConcurrentHashMap<>();

    public ITag<V> getTag(TagKey<V> name) {
        return tags.computeIfAbsent(name, k -> new ITag<>());
    }

    /** Binds the tag to these values, replacing what it held (the loader's data reload). */
    public void bind(TagKey<V> name, Iterable<V> values) {
        ITag<V> tag = new ITag<>();
        values.forEach(tag::add);
        tags.put(name, tag);
    }
}
