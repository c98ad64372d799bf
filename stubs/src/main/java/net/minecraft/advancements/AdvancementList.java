// Stand-in for net.minecraft.advancements.AdvancementList: only what this project calls.
package net.minecraft.advancements;

import net.minecraft.resources.ResourceLocation;

public class AdvancementList {
    /** get */
    public Advancement m_139337_(ResourceLocation id) {
        // Always null here; Minecraft's returns the advancement stored under that id.
        return null;
    }
}
