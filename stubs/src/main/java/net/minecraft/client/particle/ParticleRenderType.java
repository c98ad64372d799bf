// Stand-in for net.minecraft.client.particle.ParticleRenderType: only what this project calls.
package net.minecraft.client.particle;

public interface ParticleRenderType {
    /**
     * Empty here, unlike the game's, which prepares drawing state.
     */
    default void m_6505_(com.mojang.blaze3d.vertex.BufferBuilder buffer, net.minecraft.client.renderer.texture.TextureManager textureManager) {}
    default void m_6294_(com.mojang.blaze3d.vertex.Tesselator tesselator) {}
    ParticleRenderType f_107431_ = new ParticleRenderType() {};

    /** PARTICLE_SHEET_OPAQUE */
    ParticleRenderType f_107430_ = new ParticleRenderType() {};
}
