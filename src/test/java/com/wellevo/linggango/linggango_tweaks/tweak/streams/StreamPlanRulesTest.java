/*
 * Three stream-generation pieces. StreamPlan packs an op's kind, argument, local x and z, and y
 * into one int and reads each back. StreamPlanner.width maps accumulation to a width between 3 and
 * 18. StreamMacro.height finds the surface from a level's noise, including below y 0.
 */
package com.wellevo.linggango.linggango_tweaks.tweak.streams;

import static org.junit.jupiter.api.Assertions.assertEquals;

import net.minecraft.server.level.ServerChunkCache;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.DensityFunction;
import net.minecraft.world.level.levelgen.LegacyRandomSource;
import net.minecraft.world.level.levelgen.NoiseRouter;
import net.minecraft.world.level.levelgen.RandomState;

import org.junit.jupiter.api.Test;

class StreamPlanRulesTest {

    @Test
    void opsPackAndUnpackEveryFieldIncludingNegativeHeights() {
        // y -40 checks that packing keeps the sign of a negative height without disturbing the
        // other fields.
        int op = StreamPlan.encode(StreamPlan.WATER, 9, 3, 5, -40);
        assertEquals(StreamPlan.WATER, StreamPlan.kind(op));
        assertEquals(9, StreamPlan.arg(op));
        assertEquals(3, StreamPlan.lx(op));
        assertEquals(5, StreamPlan.lz(op));
        assertEquals(-40, StreamPlan.y(op));
    }

    @Test
    void streamWidthGrowsWithAccumulationBetweenItsBounds() {
        // Zero accumulation gives the lower bound 3, 100 gives 6.6, and a huge value is capped at
        // 18.
        assertEquals(3.0, StreamPlanner.width(0), 1e-9);
        assertEquals(6.6, StreamPlanner.width(100), 1e-9);
        assertEquals(18.0, StreamPlanner.width(1e9), 1e-9);
    }

    @Test
    void aSurfaceBelowHeightZeroIsFound() {
        // Solid up to y -11, air above.
        RandomState state = new RandomState(new NoiseRouter(c -> ((DensityFunction.SinglePointContext) c).blockY() <= -11 ? 1 : -1));
        // The level returns this chunk cache, and the cache returns the state; that is the path
        // StreamMacro takes to reach the noise.
        ServerChunkCache chunks = new ServerChunkCache() {
            @Override public RandomState m_214994_() { return state; }
        };
        ServerLevel level = new ServerLevel(null, Level.f_46428_, new LegacyRandomSource(1L)) {
            @Override public ServerChunkCache m_7726_() { return chunks; }
        };
        // Column 0,0 reports -11, the top solid block.
        assertEquals(-11, new StreamMacro(level).height(0, 0, -20));
    }
}
