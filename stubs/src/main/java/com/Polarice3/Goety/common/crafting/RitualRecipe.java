// Stand-in for com.Polarice3.Goety.common.crafting.RitualRecipe: only what this project calls.
package com.Polarice3.Goety.common.crafting;
import net.minecraft.resources.ResourceLocation;

public class RitualRecipe {

    private final ResourceLocation id;
    private final String craftType;
    public RitualRecipe(ResourceLocation id, String craftType) {
        this.id = id;
        this.craftType = craftType;
    }
    /** getId */
    public ResourceLocation m_6423_() {
        return id;
    }
    public String getCraftType() {
        return craftType;
    }
}
