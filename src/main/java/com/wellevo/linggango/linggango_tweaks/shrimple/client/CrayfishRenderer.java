/*
 * GeckoLib entity renderer for Crayfish: the constructor hands a new CrayfishModel to
 * GeoEntityRenderer, then sets f_114477_ to 0.7.
 */
package com.wellevo.linggango.linggango_tweaks.shrimple.client;

import com.wellevo.linggango.linggango_tweaks.shrimple.entity.Crayfish;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class CrayfishRenderer extends GeoEntityRenderer<Crayfish> {
    public CrayfishRenderer(EntityRendererProvider.Context renderManager) {
        super(renderManager, new CrayfishModel());
        // Assigned after super(...), so it replaces whatever value the superclass constructor
        // left.
        this.f_114477_ = 0.7F;
    }
}
