/*
 * Tests snowfall and melting on SnowWorld, a ServerLevel whose written blocks live in a map.
 * Positions never written read as stone at or below GROUND's y and as air above it. The cold flag
 * chooses the biome's precipitation and what its m_198904_ override answers, while thundering and
 * blockLight are returned by overrides the tests read through SnowWeather.precipitate and
 * Snow.randomTick. Every test places or reads snow at TOP.
 */
package com.wellevo.linggango.linggango_tweaks.snow;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.LegacyRandomSource;

import org.junit.jupiter.api.Test;

class SnowTest {
    /**
     * One shared stone block serves as the default state for every position at or below GROUND's
     * y.
     */
    private static final Block STONE = new Block(BlockBehaviour.Properties.m_284310_());
    private static final BlockPos GROUND = new BlockPos(3, 64, 3);
    private static final BlockPos TOP = GROUND.m_7494_();

    /** A flat stone world, cold or warm, with a block light level the test sets. */
    static final class SnowWorld extends ServerLevel {
        /**
         * Only positions written through m_7731_ are stored here. A position that has never been
         * written falls back to the height rule in m_8055_.
         */
        final Map<BlockPos, BlockState> blocks = new HashMap<>();
        final boolean cold;
        boolean thundering;
        int blockLight;

        SnowWorld(boolean cold) {
            super(new MinecraftServer(Thread.currentThread(), null, null), Level.f_46428_, new LegacyRandomSource(11L));
            this.cold = cold;
        }

        @Override public BlockState m_8055_(BlockPos pos) {
            BlockState state = blocks.get(pos);
            if (state != null) return state;
            return pos.m_123342_() <= GROUND.m_123342_() ? STONE.m_49966_() : Blocks.f_50016_.m_49966_();
        }

        @Override public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
            // The key passes through m_7949_ before storing, and the write always reports success,
            // whatever the flags.
            blocks.put(pos.m_7949_(), state);
            return true;
        }

        @Override public Holder<Biome> m_204166_(BlockPos pos) {
            // A new Biome is built on each call. When cold it has SNOW precipitation and m_198904_
            // true, otherwise RAIN and false.
            Biome biome = new Biome(cold ? Biome.Precipitation.SNOW : Biome.Precipitation.RAIN) {
                @Override public boolean m_198904_(BlockPos at) { return cold; }
            };
            return () -> biome;
        }

        /**
         * Block light comes from the test's field, and any other layer reads 15.
         */
        @Override public int m_45517_(LightLayer layer, BlockPos pos) { return layer == LightLayer.BLOCK ? blockLight : 15; }
        @Override public boolean m_46470_() { return thundering; }
        /**
         * Every column reports a height of GROUND's y plus one, 65, whatever the heightmap type.
         */
        @Override public int m_6924_(Heightmap.Types type, int x, int z) { return GROUND.m_123342_() + 1; }
    }

    @Test
    void snowfallBlanketsAColdColumnOnceAndStormsPileItUp() {
        SnowWorld world = new SnowWorld(true);
        SnowWeather.precipitate(world, TOP);
        assertTrue(Snow.isSnow(world.m_8055_(TOP)));
        assertEquals(1, Snow.layers(world.m_8055_(TOP)));

        // Calm snowfall never grows an existing blanket.
        SnowWeather.precipitate(world, TOP);
        assertEquals(1, Snow.layers(world.m_8055_(TOP)));

        // The third call differs only in the thundering flag, which is what lets the blanket grow
        // from 1 to 2 layers.
        world.thundering = true;
        SnowWeather.precipitate(world, TOP);
        assertEquals(2, Snow.layers(world.m_8055_(TOP)));
    }

    @Test
    void warmColumnsCatchNothing() {
        SnowWorld world = new SnowWorld(false);
        SnowWeather.precipitate(world, TOP);
        // A warm world answers RAIN and m_198904_ false, and precipitate leaves TOP without snow.
        assertFalse(Snow.isSnow(world.m_8055_(TOP)));
    }

    @Test
    void brightLightMeltsALayerAtATime() {
        SnowWorld world = new SnowWorld(true);
        // The test starts from a two-layer block at block light 12.
        world.m_7731_(TOP, Snow.withLayers(Blocks.f_50125_.m_49966_(), 2), 3);
        world.blockLight = 12;

        // Each random tick at light 12 returns true and removes one layer: first from 2 to 1, then
        // from 1 to a state satisfying m_60795_.
        assertTrue(Snow.randomTick(world.m_8055_(TOP), world, TOP, world.m_213780_()));
        assertEquals(1, Snow.layers(world.m_8055_(TOP)));
        assertTrue(Snow.randomTick(world.m_8055_(TOP), world, TOP, world.m_213780_()));
        assertTrue(world.m_8055_(TOP).m_60795_());
    }

    @Test
    void dimLightNeverMeltsASingleLayer() {
        SnowWorld world = new SnowWorld(true);
        world.m_7731_(TOP, Blocks.f_50125_.m_49966_(), 3);
        // Light 11 is one below the melting test's 12. On a single layer, twenty random ticks all
        // return false and the count stays at 1.
        world.blockLight = 11;
        for (int i = 0; i < 20; i++) {
            assertFalse(Snow.randomTick(world.m_8055_(TOP), world, TOP, world.m_213780_()));
        }
        assertEquals(1, Snow.layers(world.m_8055_(TOP)));
    }
}
