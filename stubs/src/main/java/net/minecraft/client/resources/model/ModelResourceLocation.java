// Stand-in for net.minecraft.client.resources.model.ModelResourceLocation: only what this project calls.
package net.minecraft.client.resources.model;
import net.minecraft.resources.ResourceLocation;

public class ModelResourceLocation extends net.minecraft.resources.ResourceLocation {

    private final String variant;
    public ModelResourceLocation(ResourceLocation location, String variant) {
        super(location.m_135827_(), location.m_135815_());
        // No equals here uses the variant; Minecraft's does.
        this.variant = variant;
    }
}
