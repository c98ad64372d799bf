// Stand-in for net.minecraft.advancements.Advancement: only what this project calls.
package net.minecraft.advancements;

import net.minecraft.resources.ResourceLocation;

public class Advancement {
    private final ResourceLocation id;

    public Advancement(ResourceLocation id) {
        this.id = id;
    }

    public ResourceLocation m_138327_() {
        return id;
    }
}
