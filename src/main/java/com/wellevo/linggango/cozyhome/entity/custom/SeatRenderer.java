/*
 * Renderer registered for SeatEntity that adds no drawing of its own; its texture lookup, m_5478_,
 * returns null.
 */
package com.wellevo.linggango.cozyhome.entity.custom;

import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

public class SeatRenderer extends EntityRenderer<SeatEntity> {
    
    public SeatRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
    }
    
    @Override
    public ResourceLocation m_5478_(SeatEntity entity) {
        return null;
    }
}
