package com.wellevo.linggango.linggango_tweaks.ring.client;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.RenderType;

/**
 * The chaos aura's render type: untextured position-colour quads, blended additively like
 * lightning so overlapping streaks brighten, drawn from both sides without writing depth.
 */
final class ChaosRenderType extends RenderType {

    /**
     * The buffer holds 8192 bytes and sorts quads on upload. The final false in the composite
     * state keeps this from being an outline type.
     */
    static final RenderType GLOW = RenderType.m_173215_("linggango_tweaks_chaos_glow",
            DefaultVertexFormat.f_85815_, VertexFormat.Mode.QUADS, 8192, false, true,
            RenderType.CompositeState.m_110628_()
                    .m_173292_(new ShaderStateShard(GameRenderer::m_172811_))
                    .m_110685_(f_110136_)
                    .m_110687_(f_110115_)
                    .m_110661_(f_110110_)
                    .m_110675_(f_110127_)
                    .m_110691_(false));

    /**
     * Never called. The subclass only exists to reach RenderType's protected factory and state
     * shards from the static field.
     */
    private ChaosRenderType() {
        super("", DefaultVertexFormat.f_85815_, VertexFormat.Mode.QUADS, 0, false, false, () -> {}, () -> {});
    }
}
