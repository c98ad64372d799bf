// Stand-in for net.minecraft.advancements.AdvancementProgress: remaining and done criteria; only what this
// project calls.
package net.minecraft.advancements;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Tracks criteria as one set of remaining names, each needed on its own, with no requirement
 * groups.
 */
public class AdvancementProgress {
    private final Set<String> remaining = new LinkedHashSet<>();

    public AdvancementProgress(String... criteria) {
        remaining.addAll(Set.of(criteria));
    }

    public boolean m_8193_() {
        return remaining.isEmpty();
    }

    public Iterable<String> m_8219_() {
        return Set.copyOf(remaining);
    }

    public boolean m_8196_(String criterion) {
        return remaining.remove(criterion);
    }
}
