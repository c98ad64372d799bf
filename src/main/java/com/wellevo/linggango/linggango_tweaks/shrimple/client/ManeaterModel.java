/*
 * Points GeckoLib at the maneater shell's geometry, texture and animation files under the
 * linggango_tweaks namespace. Each method returns the same path for any entity, so every maneater
 * looks alike and differs only in its animation state.
 */
package com.wellevo.linggango.linggango_tweaks.shrimple.client;

import com.wellevo.linggango.linggango_tweaks.shrimple.entity.ManeaterShell;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

/** Maneater shell geometry, texture and animations. */
public class ManeaterModel extends GeoModel<ManeaterShell> {
    @Override
    public ResourceLocation getModelResource(ManeaterShell animatable) {
        return new ResourceLocation("linggango_tweaks", "geo/maneater.geo.json");
    }

    @Override
    public ResourceLocation getTextureResource(ManeaterShell animatable) {
        // One texture for all, unlike the crayfish and the water spit, which pick theirs by
        // variant.
        return new ResourceLocation("linggango_tweaks", "textures/entity/maneater.png");
    }

    @Override
    public ResourceLocation getAnimationResource(ManeaterShell animatable) {
        return new ResourceLocation("linggango_tweaks", "animations/maneater.animation.json");
    }
}
