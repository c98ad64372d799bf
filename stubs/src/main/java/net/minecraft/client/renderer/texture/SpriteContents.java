// Stand-in for net.minecraft.client.renderer.texture.SpriteContents: only what this project calls.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

public class SpriteContents {
    /**
     * Every sprite is 16 by 16; the game uses the image's size.
     */
    private int width = 16;
    private int height = 16;
    /** width */
    public int m_246492_() {
        return width;
    }
    /** height */
    public int m_245330_() {
        return height;
    }
    private final ResourceLocation name;

    public SpriteContents(ResourceLocation name) {
        this.name = name;
    }

    /** name */
    public ResourceLocation m_246162_() {
        return name;
    }
}
