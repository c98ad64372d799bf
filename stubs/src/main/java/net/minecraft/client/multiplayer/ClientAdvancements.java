// Stand-in for net.minecraft.client.multiplayer.ClientAdvancements: only what this project calls.
package net.minecraft.client.multiplayer;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementList;
import net.minecraft.advancements.AdvancementProgress;

public class ClientAdvancements {
    private final AdvancementList advancements = new AdvancementList();
    /** progress */
    private final Map<Advancement, AdvancementProgress> f_104390_ = new HashMap<>();

    /** getAdvancements */
    public AdvancementList m_104396_() {
        return advancements;
    }
}
