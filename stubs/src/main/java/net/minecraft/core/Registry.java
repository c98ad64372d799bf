// Stand-in for net.minecraft.core.Registry: only what this project calls.
package net.minecraft.core;

public interface Registry<T> {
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
}
