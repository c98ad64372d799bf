/*
 * Spawns a snowflake particle under a column of leaves. Each call first passes a 1-in-24 roll, the
 * client weather config, a reduced-visuals check and a distance check against the camera entity.
 * It then walks down through at most six leaf blocks below the position and, if air follows,
 * spawns one slowly falling flake at a random x and z near the top of that air block.
 */
package com.wellevo.linggango.linggango_tweaks.snow.client;

import com.wellevo.linggango.linggango_tweaks.client.ShaderPackCompat;
import com.wellevo.linggango.linggango_tweaks.config.WeatherClientConfig;
import com.wellevo.linggango.linggango_tweaks.registry.LinggangoParticles;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public final class SnowFlakes {

    private SnowFlakes() {
    }

    public static void underLeaves(Level level, BlockPos pos, RandomSource rand) {
        // The roll comes first so most calls end before any config read, and isLoaded guards the
        // reads of config values before the config has loaded.
        if (rand.m_188503_(24) != 0 || !WeatherClientConfig.SPEC.isLoaded()
                || !WeatherClientConfig.SNOW_LEAF_FLAKES.get() || ShaderPackCompat.reducedVisuals()) return;
        Entity camera = Minecraft.m_91087_().m_91288_();
        // Without a camera entity, or beyond the distance limit from pos, no flake is made.
        if (camera == null || camera.m_20183_().m_123331_(pos) > 256) return;
        BlockPos below = pos.m_7495_();
        if (!level.m_8055_(below).m_204336_(BlockTags.f_13035_)) return;
        // Walk down through the leaves below; flakes only spawn where the
        // leaves end above air.
        BlockPos.MutableBlockPos surface = below.m_122032_();
        // With three leaf blocks below, surface ends on the first block under them; if leaves
        // still remain after six steps, surface is a leaf block and the air check below stops the
        // spawn.
        for (int depth = 0; depth < 6 && level.m_8055_(surface).m_204336_(BlockTags.f_13035_); depth++) {
            surface.m_122184_(0, -1, 0);
        }
        if (!level.m_8055_(surface).m_60795_()) return;
        // The flake starts 0.9 into the air block just under the lowest leaves and moves straight
        // down at 0.02 per tick.
        level.m_7106_(LinggangoParticles.SNOWFLAKE.get(),
                pos.m_123341_() + rand.m_188500_(),
                surface.m_123342_() + 0.9,
                pos.m_123343_() + rand.m_188500_(),
                0, -0.02, 0);
    }
}
