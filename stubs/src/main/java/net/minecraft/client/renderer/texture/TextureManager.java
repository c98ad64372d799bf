// Stand-in for net.minecraft.client.renderer.texture.TextureManager: only what this project calls.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class TextureManager {
    /** release */
    public void m_118513_(ResourceLocation id) {
        AbstractTexture texture = textures.remove(id);
        if (texture != null) texture.close();
    }
    private final Map<ResourceLocation, AbstractTexture> textures = new HashMap<>();

    public TextureManager() {
        textures.put(TextureAtlas.f_118259_, new TextureAtlas());
        textures.put(TextureAtlas.f_118260_, new TextureAtlas(TextureAtlas.f_118260_));
    }

    /** getTexture */
    public AbstractTexture m_118506_(ResourceLocation id) {
        // An unknown id gives null here; the game creates and registers a SimpleTexture for it.
        return textures.get(id);
    }

    /** register */
    public void m_118495_(ResourceLocation id, AbstractTexture texture) {
        textures.put(id, texture);
    }
}
