/*
 * Adjusts the shape that getShape returns for both the skillet and the cooking pot, after the
 * original method has computed it. The block at pos.m_7495_() must pass
 * KitchenConnectors.isKitchenBlock, must have a Forge registry key, and that key's m_135815_()
 * must not be "cooking_table". Only when all three hold is the original shape swapped for
 * KitchenConnectors.lowered applied to it.
 */
package com.wellevo.linggango.linggango_tweaks.mixin.kitchen;

import com.wellevo.linggango.linggango_tweaks.kitchen.KitchenConnectors;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.registries.ForgeRegistries;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import vectorwing.farmersdelight.common.block.CookingPotBlock;
import vectorwing.farmersdelight.common.block.SkilletBlock;

/**
 * Lowers the shape of the skillet and the cooking pot when they stand on a kitchen
 * block. The cooking table, and blocks without a registry id, are left alone.
 */
@Mixin({SkilletBlock.class, CookingPotBlock.class})
abstract class CookwareShapeMixin {

    // Injected at RETURN, so cir.getReturnValue() already holds the shape the original code
    // produced, and lowered transforms that shape rather than a fixed one.
    @Inject(method = "getShape", at = @At("RETURN"), cancellable = true)
    private void linggango$lowerOnKitchenBlocks(BlockState state, BlockGetter level, BlockPos pos,
                                                CollisionContext context, CallbackInfoReturnable<VoxelShape> cir) {
        Block below = level.m_8055_(pos.m_7495_()).m_60734_();
        if (!KitchenConnectors.isKitchenBlock(below)) {
            return;
        }
        ResourceLocation id = ForgeRegistries.BLOCKS.getKey(below);
        // A null key makes the block ineligible, so an unregistered kitchen block keeps the
        // unmodified shape.
        if (id == null || "cooking_table".equals(id.m_135815_())) {
            return;
        }
        cir.setReturnValue(KitchenConnectors.lowered(cir.getReturnValue()));
    }
}
