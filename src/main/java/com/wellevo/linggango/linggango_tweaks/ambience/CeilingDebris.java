package com.wellevo.linggango.linggango_tweaks.ambience;

import com.wellevo.linggango.linggango_tweaks.config.AmbienceConfig;

import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * An event sound: when a block breaks deep underground, dust from the rock
 * ceiling above it trickles down, spaced over a short stagger. The chance,
 * hearing range and depth gate keep it rare.
 */
@OnlyIn(Dist.CLIENT)
public final class CeilingDebris {
    /** Chance the event plays at all - most breaks stay silent. */
    private static final float CHANCE = 0.3f;

    /** How far above the broken block the ceiling is searched, at most. */
    private static final int REACH = 4;

    /** Minimum depth below the motion-blocking heightmap. */
    private static final double HEAR_RANGE_SQR = 24.0 * 24.0;

    /**
     * Depth in blocks below the MOTION_BLOCKING heightmap at the same column; the break must be at
     * least this far down.
     */
    private static final int MIN_DEPTH = 6;

    private static final Set<SoundType> ROCK = Set.of(
            SoundType.f_56742_, SoundType.f_154677_,
            SoundType.f_154659_, SoundType.f_154660_,
            SoundType.f_56718_, SoundType.f_154661_, SoundType.f_56739_);

    private CeilingDebris() {}

    /** Called when a block is broken in the level. */
    public static void onBreak(ClientLevel level, BlockPos pos) {
        RandomSource random = level.f_46441_;

        // The random roll comes first, so the config reads only run on the roughly 30% of breaks
        // that pass it.
        if (random.m_188501_() >= CHANCE
                || !AmbienceConfig.CEILING_DEBRIS.get()
                || !AmbienceConfig.WORLD_ENABLED.get()) {
            return;
        }

        Minecraft mc = Minecraft.m_91087_();

        // Only within 24 blocks of the camera.
        if (mc.f_91063_.m_109153_().m_90583_()
                .m_82531_(pos.m_123341_() + 0.5,
                        pos.m_123342_() + 0.5,
                        pos.m_123343_() + 0.5) > HEAR_RANGE_SQR) {
            return;
        }

        // Only well below the surface.
        if (pos.m_123342_() > level.m_6924_(Heightmap.Types.MOTION_BLOCKING,
                pos.m_123341_(), pos.m_123343_()) - MIN_DEPTH) {
            return;
        }

        // Nearest non-air block above the broken one supplies the particles.
        BlockPos.MutableBlockPos scan = pos.m_122032_();
        BlockState block = null;

        // The loop stops as soon as a block is found, so scan is left at that block's position. If
        // none is found within REACH, scan ends REACH blocks up and the event is dropped.
        for (int i = 0; i < REACH && block == null; i++) {
            BlockState above = level.m_8055_(scan.m_122173_(Direction.UP));

            if (!above.m_60795_()) {
                block = above;
            }
        }

        // The ceiling must sound like rock and pass the DOWN face check at its own position; other
        // ceilings stay silent.
        if (block == null || !ROCK.contains(block.m_60827_())
                || !block.m_60783_(level, scan, Direction.DOWN)) {
            return;
        }

        SoundManager sounds = mc.m_91106_();
        BlockParticleOption particle =
                new BlockParticleOption(ParticleTypes.f_123814_, block);
        // First sound plays 4 to 9 ticks after the break. Each further puff adds 2 to 6 ticks, so
        // with 2 to 4 puffs the last one lands at most 27 ticks in.
        int delay = 4 + random.m_188503_(6);

        for (int puff = 2 + random.m_188503_(3); puff > 0; puff--) {
            // Puffs spread up to ±1.5 blocks around the ceiling block's centre.
            double x = scan.m_123341_() + 0.5 + (random.m_188500_() - 0.5) * 3.0;
            double z = scan.m_123343_() + 0.5 + (random.m_188500_() - 0.5) * 3.0;

            // Spawned just below the ceiling block's underside. The sound plays at the broken
            // block's height instead.
            level.m_7106_(particle, x, scan.m_123342_() - 0.05, z, 0.0, 0.0, 0.0);

            sounds.m_120369_(new SimpleSoundInstance(SoundEvents.f_11995_,
                    SoundSource.BLOCKS,
                    0.12f + random.m_188501_() * 0.1f,
                    0.8f + random.m_188501_() * 0.4f,
                    RandomSource.m_216335_(random.m_188505_()),
                    x, pos.m_123342_(), z), delay);
            delay += 2 + random.m_188503_(5);
        }
    }
}
