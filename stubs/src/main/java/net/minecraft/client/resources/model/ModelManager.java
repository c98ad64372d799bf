// Stand-in for net.minecraft.client.resources.model.ModelManager: only what this project calls.
package net.minecraft.client.resources.model;

import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.resources.ResourceLocation;

public class ModelManager {
    /** getModel (Forge, by plain id) */
    public BakedModel getModel(ResourceLocation id) {
        // Always null; Minecraft gives the missing model.
        return null;
    }

    /** getAtlas */
    public TextureAtlas m_119428_(ResourceLocation atlas) {
        return new TextureAtlas();
    }
}
