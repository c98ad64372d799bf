// Stand-in for net.minecraft.client.renderer.texture.DynamicTexture: only what this project calls.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;

public class DynamicTexture extends AbstractTexture {
    private final NativeImage pixels;

    public DynamicTexture(NativeImage pixels) {
        // Nothing is uploaded.
        this.pixels = pixels;
    }

}
