// Stand-in for net.minecraft.advancements.AdvancementList: only what this project calls.
package net.minecraft.advancements;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class AdvancementList {
    private final Map<ResourceLocation, Advancement> advancements = new HashMap<>();

    public void add(Advancement advancement) {
        advancements.put(advancement.m_138327_(), advancement);
    }

    /** get */
    public Advancement m_139337_(ResourceLocation id) {
        return advancements.get(id);
    }
}
