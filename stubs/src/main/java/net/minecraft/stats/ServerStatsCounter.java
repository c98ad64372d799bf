// Stand-in for net.minecraft.stats.ServerStatsCounter: only what this project calls.
package net.minecraft.stats;

import java.util.HashMap;
import java.util.Map;

public class ServerStatsCounter {
    private final Map<Stat<?>, Integer> values = new HashMap<>();

    /**
     * Nothing here writes to this map, so every stat reads 0.
     */
    public int m_13015_(Stat<?> stat) { return values.getOrDefault(stat, 0); }
}
