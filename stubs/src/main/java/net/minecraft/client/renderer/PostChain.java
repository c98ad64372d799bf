// Stand-in for net.minecraft.client.renderer.PostChain: only what this project calls.
package net.minecraft.client.renderer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.pipeline.RenderTarget;

import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;

public class PostChain implements AutoCloseable {
    /** getName */
    public String m_110022_() {
        return "";
    }
    /** passes */
    public final List<PostPass> f_110009_ = new ArrayList<>();

    public PostChain(TextureManager textures, ResourceManager resources, RenderTarget target, ResourceLocation id)
            throws IOException {
        // Ignores the id and holds one empty pass; the game loads passes from the chain's file.
        f_110009_.add(new PostPass());
    }

    /** process */
    public void m_110023_(float partialTick) {
    }

    /** resize */
    public void m_110025_(int width, int height) {
    }

    @Override
    public void close() {
    }
}
