// Stand-in for net.minecraft.client.particle.ParticleEngine: only what this project calls.
package net.minecraft.client.particle;

import java.util.ArrayList;
import java.util.List;

public class ParticleEngine {
    @FunctionalInterface
    public interface SpriteParticleRegistration<T extends net.minecraft.core.particles.ParticleOptions> {
        ParticleProvider<T> m_107419_(SpriteSet sprites);
    }

    private final List<Particle> added = new ArrayList<>();

    public void m_107344_(Particle particle) {
        // Only stored, so nothing ticks or draws these particles.
        added.add(particle);
    }
}
