// Stand-in for net.minecraft.client.renderer.CubeMap: only what this project calls.
package net.minecraft.client.renderer;

import net.minecraft.resources.ResourceLocation;

public class CubeMap {
    private final ResourceLocation base;

    public CubeMap(ResourceLocation base) {
        this.base = base;
    }

    /** The base id the six faces are named after. */
    public ResourceLocation base() {
        return base;
    }
}
