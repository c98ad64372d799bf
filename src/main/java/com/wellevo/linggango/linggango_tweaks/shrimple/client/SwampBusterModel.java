/*
 * Gives GeckoLib fixed geometry, texture and animation paths for the clawblade item, all under
 * swamp_buster names; none of them depend on the item instance passed in.
 */
package com.wellevo.linggango.linggango_tweaks.shrimple.client;

import com.wellevo.linggango.linggango_tweaks.shrimple.item.ClawbladeItem;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

/** The clawblade's held model, named after the swamp buster it is carved from. */
public class SwampBusterModel extends GeoModel<ClawbladeItem> {
    @Override
    public ResourceLocation getModelResource(ClawbladeItem animatable) {
        return new ResourceLocation("linggango_tweaks", "geo/swamp_buster.geo.json");
    }

    @Override
    public ResourceLocation getTextureResource(ClawbladeItem animatable) {
        // The texture is under textures/item, not textures/entity like the mob models.
        return new ResourceLocation("linggango_tweaks", "textures/item/swamp_buster.png");
    }

    @Override
    public ResourceLocation getAnimationResource(ClawbladeItem animatable) {
        return new ResourceLocation("linggango_tweaks", "animations/swamp_buster.animation.json");
    }
}
