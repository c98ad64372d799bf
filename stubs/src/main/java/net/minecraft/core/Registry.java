// Stand-in for net.minecraft.core.Registry: only what this project calls.
package net.minecraft.core;

public interface Registry<T> extends Iterable<T> {
    /** getKey, plain name */
    default net.minecraft.resources.ResourceLocation getKey(T value) {
        return m_7981_(value);
    }
    /** getTags: each tag with its holders */
    default java.util.stream.Stream<com.mojang.datafixers.util.Pair<net.minecraft.tags.TagKey<T>, HolderSet.Named<T>>> m_203612_() {
        return java.util.stream.Stream.empty();
    }
    /** getTag: the tag's holders, empty when the tag is unknown */
    default java.util.Optional<HolderSet.Named<T>> m_203431_(net.minecraft.tags.TagKey<T> tag) {
        return java.util.Optional.empty();
    }
    /** The values in registration order; the plain stand-in holds none. */
    @Override
    default java.util.Iterator<T> iterator() { return java.util.Collections.emptyIterator(); }
    /** byId */
    default T m_7942_(int id) {
        int i = 0;
        for (T value : this) if (i++ == id) return value;
        return null;
    }
    default java.util.Optional<Holder.Reference<T>> m_203636_(net.minecraft.resources.ResourceKey<T> key) { return java.util.Optional.empty(); }
    /**
     * Never throws here: a missing key gives a holder of null, where the game throws.
     */
    default Holder.Reference<T> m_246971_(net.minecraft.resources.ResourceKey<T> key) { return new Holder.Reference<>(null); }
    default int m_7447_(T value) { return -1; }
    default net.minecraft.resources.ResourceLocation m_7981_(T value) {
        return null;
    }

    default T m_7745_(net.minecraft.resources.ResourceLocation id) {
        return null;
    }

    /** Tags are not loaded, so every tag is empty. */
    default Iterable<Holder<T>> m_206058_(net.minecraft.tags.TagKey<T> tag) {
        return java.util.List.of();
    }

    /** getResourceKey */
    default java.util.Optional<net.minecraft.resources.ResourceKey<T>> m_7854_(T value) {
        return java.util.Optional.empty();
    }
}
