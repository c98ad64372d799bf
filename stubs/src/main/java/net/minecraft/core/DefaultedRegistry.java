// Stand-in for net.minecraft.core.DefaultedRegistry: only what this project calls.
package net.minecraft.core;

public interface DefaultedRegistry<T> extends Registry<T> {

    /** getOptional: empty for an id the registry does not hold (not its default entry) */
    default java.util.Optional<T> m_6612_(net.minecraft.resources.ResourceLocation id) {
        T value = m_7745_(id);
        return value != null && id.equals(m_7981_(value)) ? java.util.Optional.of(value) : java.util.Optional.empty();
    }
    /** asLookup */
    default HolderGetter<T> m_255303_() {
        return new HolderGetter<T>() {};
    }
}
