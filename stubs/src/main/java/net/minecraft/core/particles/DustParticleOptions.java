// Stand-in for net.minecraft.core.particles.DustParticleOptions: only what this project calls.
package net.minecraft.core.particles;
import org.joml.Vector3f;

public class DustParticleOptions implements net.minecraft.core.particles.ParticleOptions {

    private final Vector3f color;
    private final float scale;
    public DustParticleOptions(Vector3f color, float scale) {
        this.color = color;
        this.scale = scale;
    }
}
