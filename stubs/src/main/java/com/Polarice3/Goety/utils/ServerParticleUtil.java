// Stand-in for Goety's ServerParticleUtil: only what this project calls.
package com.Polarice3.Goety.utils;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;

public class ServerParticleUtil {
    public static void gatheringParticles(ParticleOptions particle, Entity entity, ServerLevel level, int count) {
    }
}
