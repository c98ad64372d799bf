// Stand-in for Goety's GatherTrailParticleOption: only what this project calls.
package com.Polarice3.Goety.client.particles;

import com.Polarice3.Goety.utils.ColorUtil;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.world.phys.Vec3;

public class GatherTrailParticleOption implements ParticleOptions {
    private final ColorUtil color;
    private final Vec3 target;

    public GatherTrailParticleOption(ColorUtil color, Vec3 target) {
        this.color = color;
        this.target = target;
    }
}
