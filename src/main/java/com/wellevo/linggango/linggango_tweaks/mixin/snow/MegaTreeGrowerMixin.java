/*
 * Lets a 2×2 group of saplings count as a valid cluster when Snow.holds accepts all four
 * positions, not only when plain sapling blocks stand there. If all four pass, the check returns
 * true early. Otherwise vanilla's own test runs.
 */
package com.wellevo.linggango.linggango_tweaks.mixin.snow;

import com.wellevo.linggango.linggango_tweaks.snow.Snow;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.grower.AbstractMegaTreeGrower;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Recognises 2×2 clusters of saplings held in snow, so they can still grow
 * their 2×2 form.
 */
@Mixin(AbstractMegaTreeGrower.class)
public abstract class MegaTreeGrowerMixin {

    /** {@code isTwoByTwoSapling(BlockState, BlockGetter, BlockPos, int, int)}. */
    @Inject(method = "isTwoByTwoSapling", at = @At("HEAD"), cancellable = true)
    private static void linggango$snowySaplings(BlockState sapling, BlockGetter level, BlockPos pos,
                                                int dx, int dz, CallbackInfoReturnable<Boolean> cir) {
        Block block = sapling.m_60734_();
        // The four cells are offset (dx,dz), (dx+1,dz), (dx,dz+1) and (dx+1,dz+1) from pos. For
        // example, dx=-1 and dz=0 cover x-1 to x and z to z+1, with pos in one corner.
        if (Snow.holds(level, pos.m_7918_(dx, 0, dz), block)
                && Snow.holds(level, pos.m_7918_(dx + 1, 0, dz), block)
                && Snow.holds(level, pos.m_7918_(dx, 0, dz + 1), block)
                && Snow.holds(level, pos.m_7918_(dx + 1, 0, dz + 1), block)) {
            // Only a positive answer is forced. A failed check leaves the callback uncancelled, so
            // vanilla still evaluates ordinary saplings.
            cir.setReturnValue(true);
        }
    }
}
