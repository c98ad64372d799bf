/*
 * Overrides two cutting board checks at HEAD whenever the block at pos.m_7495_() passes
 * KitchenConnectors.isKitchenBlock. In that case canSurvive returns true and getShape returns one
 * shared shape. For any other block both methods fall through to the original code unchanged.
 */
package com.wellevo.linggango.linggango_tweaks.mixin.kitchen;

import com.wellevo.linggango.linggango_tweaks.kitchen.KitchenConnectors;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import vectorwing.farmersdelight.common.block.CuttingBoardBlock;

/**
 * Lets the cutting board survive on top of kitchen blocks, and gives it a thin shape
 * sunk one pixel into the kitchen block below.
 */
@Mixin(CuttingBoardBlock.class)
abstract class CuttingBoardBlockMixin {

    /**
     * Created once at class load from the arguments 1, -1, 1, 15, 0, 15, and returned by reference
     * from every matching getShape call, so all callers receive the same instance.
     */
    @Unique
    private static final VoxelShape LINGGANGO$LOWERED =
        Block.m_49796_(1, -1, 1, 15, 0, 15);

    /**
     * Cancelled only on a match, so a kitchen block beneath short-circuits the original support
     * rules. With any other block the original result decides, including returning false.
     */
    @Inject(method = "canSurvive", at = @At("HEAD"), cancellable = true)
    private void linggango$standOnKitchenBlocks(BlockState state, LevelReader level, BlockPos pos,
                                                CallbackInfoReturnable<Boolean> cir) {
        if (KitchenConnectors.isKitchenBlock(level.m_8055_(pos.m_7495_()).m_60734_())) {
            cir.setReturnValue(true);
        }
    }

    /**
     * Runs before the original getShape, so on a match the state, the context and all of the
     * original shape logic are skipped.
     */
    @Inject(method = "getShape", at = @At("HEAD"), cancellable = true)
    private void linggango$lowerOnKitchenBlocks(BlockState state, BlockGetter level, BlockPos pos,
                                                CollisionContext context, CallbackInfoReturnable<VoxelShape> cir) {
        if (KitchenConnectors.isKitchenBlock(level.m_8055_(pos.m_7495_()).m_60734_())) {
            cir.setReturnValue(LINGGANGO$LOWERED);
        }
    }
}
