package com.wellevo.linggango.linggango_tweaks.client.dummy;

import com.wellevo.linggango.linggango_tweaks.dummy.SparringDummy;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

/**
 * Draws the sparring dummy with SparringDummyModel baked from its layer, a single fixed texture
 * and a 0.45 shadow radius, and never applies the renderer's shaking.
 */
public class SparringDummyRenderer extends MobRenderer<SparringDummy, SparringDummyModel> {
    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("linggango_tweaks", "textures/entity/sparring_dummy.png");

    public SparringDummyRenderer(EntityRendererProvider.Context context) {
        // The 0.45 argument is the shadow radius.
        super(context, new SparringDummyModel(context.m_174023_(SparringDummyModel.LAYER)), 0.45f);
    }

    @Override
    public ResourceLocation m_5478_(SparringDummy instance) { return TEXTURE; }

    /** The dummy never shakes. */
    @Override
    protected boolean m_5936_(SparringDummy entity) { return false; }
}
