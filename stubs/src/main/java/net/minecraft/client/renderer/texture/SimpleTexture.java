// Stand-in for net.minecraft.client.renderer.texture.SimpleTexture: only what this project calls.
package net.minecraft.client.renderer.texture;

import java.io.IOException;

import com.mojang.blaze3d.platform.NativeImage;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;

public class SimpleTexture extends AbstractTexture {
    protected final ResourceLocation f_118129_;

    public SimpleTexture(ResourceLocation location) {
        this.f_118129_ = location;
    }

    /** getTextureImage: the stand-in reads nothing itself. */
    protected TextureImage m_6335_(ResourceManager manager) {
        // Always a failed image holding an IOException; the game reads the file through the
        // manager.
        return new TextureImage(new IOException("no texture data in the stand-in: " + f_118129_));
    }

    public static class TextureImage {
        private final NativeImage image;
        private final IOException exception;

        public TextureImage(Object metadata, NativeImage image) {
            this.image = image;
            this.exception = null;
        }

        public TextureImage(IOException exception) {
            this.image = null;
            this.exception = exception;
        }

    }
}
