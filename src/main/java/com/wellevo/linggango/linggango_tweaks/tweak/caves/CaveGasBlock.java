package com.wellevo.linggango.linggango_tweaks.tweak.caves;

import com.wellevo.linggango.linggango_tweaks.config.TweaksConfig;
import com.wellevo.linggango.linggango_tweaks.registry.LinggangoParticles;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.AirBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/**
 * An air-like block filling a gas pocket. Burning entities or dropped light
 * sources entering it ignite the pocket; it also emits ambient particles.
 */
public class CaveGasBlock extends AirBlock {

    /** Emissions are ambient — one stream per ~30 game-ticks, shared by every seam. */
    private static final int GAP = 30;
    /**
     * One static value shared by every gas block in every level, so emissions are throttled game
     * wide rather than per block.
     */
    private static long next;

    public CaveGasBlock() {
        // Built as air with no collision and instant break so players walk through the gas and can
        // replace it freely.
        super(BlockBehaviour.Properties.m_284310_() // air
                .m_280170_().m_60910_().m_222994_().m_60996_());
    }

    /** A burning entity or a dropped light-emitting item ignites the pocket. */
    @Override
    public void m_7892_(BlockState state, Level level, BlockPos pos, Entity entity) {
        // Fires on every tick an entity stays inside; repeat calls for an already burnt pocket
        // find no gas and return early.
        if (level instanceof ServerLevel sl && (entity.m_6060_()
                || (entity instanceof ItemEntity ie && CaveGas.lit(ie.m_32055_())))
                && TweaksConfig.GAS_POCKETS.get()) {
            CaveGas.ignite(sl, pos.m_7949_());
        }
    }

    @Override
    public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource rand) {
        long t = level.m_46467_();
        // The second condition resets the cadence when the game time has moved back or jumped,
        // such as after time commands or a switch between levels, so emissions do not stall.
        if (t < next && next - t <= GAP) return; // shared emission cadence
        next = t + GAP;
        level.m_7106_(LinggangoParticles.CAVE_GAS.get(),
                pos.m_123341_() + rand.m_188500_(),
                pos.m_123342_() + rand.m_188500_() * 0.7,
                pos.m_123343_() + rand.m_188500_(), 0, 0, 0);
    }
}
