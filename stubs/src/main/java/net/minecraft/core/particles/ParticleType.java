// Stand-in for net.minecraft.core.particles.ParticleType: only what this project calls.
package net.minecraft.core.particles;

public class ParticleType<T extends ParticleOptions> {
    private final boolean overrideLimiter;

    public ParticleType(boolean overrideLimiter) {
        this.overrideLimiter = overrideLimiter;
    }
}