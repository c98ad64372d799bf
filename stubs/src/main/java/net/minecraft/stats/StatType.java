// Stand-in for net.minecraft.stats.StatType: only what this project calls.
package net.minecraft.stats;

public class StatType<T> {
    public Stat<T> m_12902_(T value) {
        // A new Stat on each call; the real type caches one per value.
        return new Stat<>(this, value);
    }

    /** get(T): the stat for that value. */
    public Stat<T> get(T value) {
        return new Stat<>(this, value);
    }
}
