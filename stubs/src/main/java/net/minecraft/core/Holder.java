// Stand-in for net.minecraft.core.Holder: only what this project calls.
package net.minecraft.core;

public interface Holder<T> {
    T m_203334_();

    default boolean m_203656_(net.minecraft.tags.TagKey<T> tag) {
        return false;
    }

    /** A registered holder that remembers the tags bound to it. */
    class Reference<T> implements Holder<T> {
        private final T value;
        private final java.util.Set<net.minecraft.tags.TagKey<T>> tags = new java.util.HashSet<>();

        public Reference(T value) {
            this.value = value;
        }

        @Override
        public T m_203334_() {
            return value;
        }

        @Override
        public boolean m_203656_(net.minecraft.tags.TagKey<T> tag) {
            return tags.contains(tag);
        }

        public void m_205769_(java.util.Collection<net.minecraft.tags.TagKey<T>> bound) {
            tags.clear();
            tags.addAll(bound);
        }
    }

    /**
     * Also false for a Reference, which holds no key here, unlike the game's; is(id) and unwrapKey
     * behave the same way.
     */
    default boolean m_203565_(net.minecraft.resources.ResourceKey<T> key) {
        return false;
    }

    /** value, plain name */
    default T value() {
        return m_203334_();
    }
    /** is(TagKey), plain name */
    default boolean is(net.minecraft.tags.TagKey<T> tag) {
        return m_203656_(tag);
    }
    /** is(ResourceLocation) */
    default boolean m_203373_(net.minecraft.resources.ResourceLocation id) {
        return false;
    }
    /** unwrapKey */
    default java.util.Optional<net.minecraft.resources.ResourceKey<T>> m_203543_() {
        return java.util.Optional.empty();
    }

    /** get: the held value (Forge's Supplier view). */
    default T get() {
        return m_203334_();
    }
}
