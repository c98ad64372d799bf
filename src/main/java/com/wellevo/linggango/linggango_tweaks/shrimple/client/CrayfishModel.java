/*
 * Gives GeckoLib the crayfish's shared geometry and animation files and picks a texture from the
 * entity's variant number.
 */
package com.wellevo.linggango.linggango_tweaks.shrimple.client;

import com.wellevo.linggango.linggango_tweaks.shrimple.entity.Crayfish;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

/** Crayfish geometry, texture per variant, and animations. */
public class CrayfishModel extends GeoModel<Crayfish> {
    /**
     * Indexed by variant number, so positions 0 to 3 must stay in this order, and a new variant
     * needs its texture name at its own index.
     */
    private static final String[] TEXTURES = {"crayfish", "crayfish_ice", "crayfish_nether", "crayfish_blue"};

    @Override
    public ResourceLocation getModelResource(Crayfish animatable) {
        return new ResourceLocation("linggango_tweaks", "geo/crayfish.geo.json");
    }

    @Override
    public ResourceLocation getTextureResource(Crayfish animatable) {
        int variant = animatable.getVariant();
        // Out-of-range variants fall back to index 0, so variant 7 or -1 draws crayfish.png
        // instead of throwing.
        String texture = TEXTURES[variant >= 0 && variant < TEXTURES.length ? variant : 0];
        return new ResourceLocation("linggango_tweaks", "textures/entity/" + texture + ".png");
    }

    @Override
    public ResourceLocation getAnimationResource(Crayfish animatable) {
        return new ResourceLocation("linggango_tweaks", "animations/crayfish.animation.json");
    }
}
