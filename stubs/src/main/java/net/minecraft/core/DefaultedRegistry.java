// Stand-in for net.minecraft.core.DefaultedRegistry: only what this project calls.
package net.minecraft.core;

public interface DefaultedRegistry<T> extends Registry<T> {

    /** getOptional */
    default java.util.Optional<T> m_6612_(net.minecraft.resources.ResourceLocation id) {
        return java.util.Optional.ofNullable(m_7745_(id));
    }
    /** asLookup */
    default HolderGetter<T> m_255303_() {
        return new HolderGetter<T>() {};
    }
}
