// Stand-in for net.minecraft.client.renderer.CubeMap: only what this project calls.
package net.minecraft.client.renderer;

import net.minecraft.resources.ResourceLocation;

public class CubeMap {
    public CubeMap(ResourceLocation base) {
    }
}
