// Stand-in for net.minecraft.advancements.Advancement: only what this project calls.
package net.minecraft.advancements;

import net.minecraft.resources.ResourceLocation;

public class Advancement {
    private DisplayInfo display;
    /** getDisplay */
    public DisplayInfo m_138320_() {
        return display;
    }
    private final ResourceLocation id;

    public Advancement(ResourceLocation id) {
        this.id = id;
    }

    public ResourceLocation m_138327_() {
        return id;
    }
    /** getId, plain name */
    public ResourceLocation getId() {
        return m_138327_();
    }
}
