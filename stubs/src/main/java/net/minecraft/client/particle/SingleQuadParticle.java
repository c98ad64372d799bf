// Stand-in for net.minecraft.client.particle.SingleQuadParticle: only what this project calls.
package net.minecraft.client.particle;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;

public abstract class SingleQuadParticle extends Particle {
    protected float f_107663_ = 0.1F;

    protected SingleQuadParticle(ClientLevel level, double x, double y, double z) {
        super(level, x, y, z);
    }

    /**
     * Draws nothing here; the game's version emits a camera-facing quad into the buffer.
     */
    @Override
    public void m_5744_(VertexConsumer buffer, Camera camera, float partialTicks) {
    }

    public float m_5902_(float partialTicks) {
        return f_107663_;
    }

    protected abstract float m_5970_();

    protected abstract float m_5952_();

    protected abstract float m_5951_();

    protected abstract float m_5950_();

    protected SingleQuadParticle(net.minecraft.client.multiplayer.ClientLevel level, double x, double y, double z, double xd, double yd, double zd) {
        super(level, x, y, z, xd, yd, zd);
    }
}
