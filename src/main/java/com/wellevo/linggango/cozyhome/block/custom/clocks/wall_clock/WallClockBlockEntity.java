package com.wellevo.linggango.cozyhome.block.custom.clocks.wall_clock;

import com.wellevo.linggango.cozyhome.block.util.ModBlockEntityTypes;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Keeps the clock hands' angles in degrees, the current and the previous tick's, so the renderer
 * can interpolate between them.
 */
public class WallClockBlockEntity extends BlockEntity {
    public float lastHourHandAngle;
    public float currentHourHandAngle;
    public float lastMinuteHandAngle;
    public float currentMinuteHandAngle;

    public WallClockBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntityTypes.WALL_CLOCK_BLOCK_ENTITY, pos, state);
    }

    /**
     * Day time 0 is 6 o'clock and 1000 ticks make an hour, so day time 6000 (noon) puts both hands
     * at 0 degrees and 9000 (15:00) puts the hour hand at 90.
     */
    public static void tick(Level world, BlockPos pos, BlockState state, WallClockBlockEntity clock) {
        // The previous tick's angles are copied before the new ones are computed, so the renderer
        // can interpolate between two ticks; in the other order both pairs would be equal.
        clock.lastHourHandAngle = clock.currentHourHandAngle;
        clock.lastMinuteHandAngle = clock.currentMinuteHandAngle;

        long dayTime = world.m_46468_();
        // floorMod keeps the value in 0 to 23999, even for a negative day time. For example, day
        // time 18000 gives 0 hours and day time 0 gives 6.
        float hours = Math.floorMod(dayTime + 6000L, 24000L) / 1000.0F;
        // The dial shows 12 hours at 30 degrees each. For example, 15.5 hours puts the hour hand
        // at 3.5 * 30 = 105 degrees.
        clock.currentHourHandAngle = (hours % 12.0F) * 30.0F;
        // Only the fraction of the hour turns the minute hand, so 15.5 hours puts it at 180
        // degrees.
        clock.currentMinuteHandAngle = (hours % 1.0F) * 360.0F;
    }
}
