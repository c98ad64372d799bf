package com.wellevo.linggango.linggango_tweaks.mixin.snow;

import com.wellevo.linggango.linggango_tweaks.snow.Snow;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.DoublePlantBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Keeps the upper half of double plants standing when their lower half is
 * held in snow, and clears that lower half when the plant is broken in
 * creative.
 */
@Mixin(DoublePlantBlock.class)
public abstract class DoublePlantBlockMixin {

    /** {@code updateShape(BlockState, Direction, BlockState, LevelAccessor, BlockPos, BlockPos)}. */
    @Inject(method = "updateShape", at = @At("HEAD"), cancellable = true)
    private void linggango$keepOverSnow(BlockState state, Direction direction, BlockState neighbour,
                                        LevelAccessor level, BlockPos pos, BlockPos neighbourPos,
                                        CallbackInfoReturnable<BlockState> cir) {
        // Only the upper half's check against the block below is overridden; every other direction
        // and the lower half keep vanilla behaviour.
        if (direction != Direction.DOWN || state.m_61143_(DoublePlantBlock.f_52858_) != DoubleBlockHalf.UPPER) return;
        if (!Snow.holdsLowerHalf(level, neighbourPos, neighbour, state.m_60734_())) return;

        // Returning the unchanged state keeps the upper half instead of letting it turn to air.
        cir.setReturnValue(state);
    }

    /** {@code canSurvive(BlockState, LevelReader, BlockPos)}. */
    @Inject(method = "canSurvive", at = @At("HEAD"), cancellable = true)
    private void linggango$surviveOverSnow(BlockState state, LevelReader level, BlockPos pos,
                                           CallbackInfoReturnable<Boolean> cir) {
        // Only the upper half is rescued; a false result from holdsLowerHalf falls through to
        // vanilla's check.
        if (state.m_61143_(DoublePlantBlock.f_52858_) != DoubleBlockHalf.UPPER) return;

        BlockPos below = pos.m_7495_();
        if (Snow.holdsLowerHalf(level, below, level.m_8055_(below), state.m_60734_())) cir.setReturnValue(true);
    }

    /**
     * {@code preventCreativeDropFromBottomPart(Level, BlockPos, BlockState, Player)}:
     * after vanilla's handling, also clear a lower half held in snow.
     */
    @Inject(method = "preventCreativeDropFromBottomPart", at = @At("TAIL"))
    private static void linggango$creativeBreakOverSnow(Level level, BlockPos pos, BlockState state,
                                                       Player player, CallbackInfo ci) {
        // Vanilla only clears a real lower half, so the snow-held case is handled after it.
        if (state.m_61143_(DoublePlantBlock.f_52858_) != DoubleBlockHalf.UPPER) return;

        Snow.clearLowerHalf(level, pos.m_7495_(), state.m_60734_(), player);
    }
}
