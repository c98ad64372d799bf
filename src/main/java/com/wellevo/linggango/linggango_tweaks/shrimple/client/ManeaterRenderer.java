/*
 * GeckoLib entity renderer for ManeaterShell: it pairs the entity with a new ManeaterModel and
 * sets f_114477_ to 0.5 once the superclass constructor has run.
 */
package com.wellevo.linggango.linggango_tweaks.shrimple.client;

import com.wellevo.linggango.linggango_tweaks.shrimple.entity.ManeaterShell;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class ManeaterRenderer extends GeoEntityRenderer<ManeaterShell> {
    public ManeaterRenderer(EntityRendererProvider.Context renderManager) {
        super(renderManager, new ManeaterModel());
        this.f_114477_ = 0.5f;
    }
}
