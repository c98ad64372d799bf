// Stand-in for Forge's ITag: only what this project calls (a tag's values).
package net.minecraftforge.registries.tags;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;

import net.minecraft.util.RandomSource;

public class ITag<V> implements Iterable<V> {
    private final List<V> values = new ArrayList<>();

    /**
     * Forge's ITag is a read-only interface with no add; tags here are filled through this method.
     */
    public void add(V value) { values.add(value); }

    public boolean isEmpty() { return values.isEmpty(); }

    public boolean contains(V value) { return values.contains(value); }

    public Stream<V> stream() { return values.stream(); }

    public Optional<V> getRandomElement(RandomSource random) {
        return values.isEmpty() ? Optional.empty() : Optional.of(values.get(random.m_188503_(values.size())));
    }

    @Override
    public Iterator<V> iterator() { return values.iterator(); }
}
