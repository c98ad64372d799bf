// Stand-in for net.minecraft.client.particle.ParticleRenderType: only what this project calls.
package net.minecraft.client.particle;

public interface ParticleRenderType {
    ParticleRenderType f_107431_ = new ParticleRenderType() {};
}