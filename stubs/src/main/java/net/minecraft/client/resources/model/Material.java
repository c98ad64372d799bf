// Stand-in for net.minecraft.client.resources.model.Material: only what this project calls.
package net.minecraft.client.resources.model;

import net.minecraft.resources.ResourceLocation;

public class Material {
    private final ResourceLocation atlasLocation;
    private final ResourceLocation texture;

    public Material(ResourceLocation atlasLocation, ResourceLocation texture) {
        this.atlasLocation = atlasLocation;
        this.texture = texture;
    }
}
