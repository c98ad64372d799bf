package com.wellevo.linggango.linggango_tweaks.lumalight;

import net.minecraft.world.phys.Vec3;

/**
 * Immutable fog, sky and cloud colours together with fog distance scales.
 */
public record AtmosphereProfile(
        Vec3 fogColor,
        Vec3 skyColor,
        Vec3 cloudColor,
        float fogStartScale,
        float fogEndScale) {}
