// Stand-in for net.minecraft.core.HolderSet: only what this project calls.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.tags.TagKey;

public interface HolderSet<T> extends Iterable<Holder<T>> {
    /** size */
    int m_203632_();

    class Named<T> implements HolderSet<T> {
        private final TagKey<T> key;
        private final List<Holder<T>> contents = new ArrayList<>();

        public Named(TagKey<T> key, List<Holder<T>> contents) {
            this.key = key;
            this.contents.addAll(contents);
        }

        @Override
        public int m_203632_() {
            return contents.size();
        }

        @Override
        public java.util.Iterator<Holder<T>> iterator() {
            return contents.iterator();
        }
    }
    /** contains */
    default boolean m_203333_(Holder<T> holder) {
        for (Holder<T> in : this) {
            if (in == holder) return true;
        }
        return false;
    }
}
