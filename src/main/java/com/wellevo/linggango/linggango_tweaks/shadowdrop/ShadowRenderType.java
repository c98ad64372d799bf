/*
 * Subclasses RenderType, which gives access to its protected builders and state shards. The
 * private constructor is never called here. Instead, get returns the render type TYPES gives for a
 * texture, built with the item shadow shader, that texture, the f_110139_ shard, a strict
 * less-than depth test and a final false flag.
 */
package com.wellevo.linggango.linggango_tweaks.shadowdrop;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.function.Function;

import net.minecraft.Util;
import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;

import org.lwjgl.opengl.GL11;

/** Render types that draw item shadows with the item shadow shader. */
final class ShadowRenderType extends RenderType {

    static final ResourceLocation SHADER_ID = new ResourceLocation("linggango_tweaks", "item_shadow");

    /** Set by the shader registration event; null until it has fired. */
    static ShaderInstance shader;

    /**
     * Strict less-than: a fragment at exactly the depth already stored fails, unlike a
     * less-or-equal test.
     */
    private static final DepthTestStateShard LESS_DEPTH =
            new DepthTestStateShard("<", GL11.GL_LESS);

    private static final Function<ResourceLocation, RenderType> TYPES =
            Util.m_143827_(texture -> m_173215_("linggango_tweaks_item_shadow", DefaultVertexFormat.f_85812_,
                    VertexFormat.Mode.QUADS, 1536, false, false,
                    CompositeState.m_110628_()
                            .m_173292_(new RenderStateShard.ShaderStateShard(() -> shader))
                            .m_173290_(new RenderStateShard.TextureStateShard(texture, false, false))
                            .m_110685_(f_110139_)
                            .m_110663_(LESS_DEPTH)
                            .m_110691_(false)));

    private ShadowRenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
                             boolean crumbling, boolean sort, Runnable setup, Runnable clear) {
        super(name, format, mode, bufferSize, crumbling, sort, setup, clear);
    }

    /** One render type per texture. */
    static RenderType get(ResourceLocation texture) {
        return TYPES.apply(texture);
    }
}
