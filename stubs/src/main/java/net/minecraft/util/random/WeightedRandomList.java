// Stand-in for net.minecraft.util.random.WeightedRandomList: only what this project calls.
package net.minecraft.util.random;

import java.util.List;

public class WeightedRandomList<E extends WeightedEntry> {
    private final List<E> items;

    WeightedRandomList(List<? extends E> items) {
        this.items = List.copyOf(items);
    }

    public static <E extends WeightedEntry> WeightedRandomList<E> m_146328_(List<E> items) {
        return new WeightedRandomList<>(items);
    }

    public List<E> m_146338_() {
        return items;
    }
    /** isEmpty */
    public boolean m_146337_() {
        return items.isEmpty();
    }
}
