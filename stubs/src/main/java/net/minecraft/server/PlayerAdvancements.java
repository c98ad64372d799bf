// Stand-in for net.minecraft.server.PlayerAdvancements: one progress per advancement; only what this project
// calls.
package net.minecraft.server;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementProgress;

public class PlayerAdvancements {
    private final Map<Advancement, AdvancementProgress> progress = new HashMap<>();

    public AdvancementProgress m_135996_(Advancement advancement) {
        return progress.computeIfAbsent(advancement, a -> new AdvancementProgress());
    }

    public boolean m_135988_(Advancement advancement, String criterion) {
        // Grants only; the game's award also pays rewards on completion.
        return m_135996_(advancement).m_8196_(criterion);
    }
}
