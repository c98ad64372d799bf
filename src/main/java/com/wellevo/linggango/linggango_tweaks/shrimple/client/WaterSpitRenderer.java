/*
 * Draws the water spit with GeckoLib through a nested model. Geometry and animation are shared by
 * all spits, and the texture is chosen from the spit's variant enum.
 */
package com.wellevo.linggango.linggango_tweaks.shrimple.client;

import com.wellevo.linggango.linggango_tweaks.shrimple.entity.WaterSpit;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

/** Draws the water spit's animated model; its trail comes from particles. */
public class WaterSpitRenderer extends GeoEntityRenderer<WaterSpit> {
    public WaterSpitRenderer(EntityRendererProvider.Context context) {
        super(context, new Model());
        // A zero radius draws no shadow under the spit.
        this.f_114477_ = 0.0F;
    }

    static final class Model extends GeoModel<WaterSpit> {
        @Override
        public ResourceLocation getModelResource(WaterSpit animatable) {
            return new ResourceLocation("linggango_tweaks", "geo/water_spit.geo.json");
        }

        @Override
        public ResourceLocation getTextureResource(WaterSpit animatable) {
            // The file name is water_spit_ plus the variant's enum name in lower case: ICE gives
            // textures/entity/water_spit_ice.png. Renaming or adding a variant therefore needs a
            // matching texture, and Locale.ROOT keeps the lower-casing the same under any system
            // locale.
            return new ResourceLocation("linggango_tweaks", "textures/entity/water_spit_"
                    + animatable.getVariant().name().toLowerCase(java.util.Locale.ROOT) + ".png");
        }

        @Override
        public ResourceLocation getAnimationResource(WaterSpit animatable) {
            return new ResourceLocation("linggango_tweaks", "animations/water_spit.animation.json");
        }
    }
}
