/*
 * Replaces the horizontal distance that /locate reports with a floating-point computation.
 */
package com.wellevo.linggango.linggango_tweaks.mixin.structure;

import net.minecraft.server.commands.LocateCommand;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Fixes the {@code int} overflow in {@code /locate}'s distance readout. */
@Mixin(LocateCommand.class)
public class LocateDistanceFixMixin {

    /**
     * The return value is always set at HEAD, so the original body of dist never runs.
     */
    @Inject(method = "dist", at = @At("HEAD"), cancellable = true)
    private static void linggango$fixDistanceOverflow(final int x1, final int z1, final int x2, final int z2,
                                                      final CallbackInfoReturnable<Float> cir) {
        // Each int is widened to double before subtracting, so x2 = 2,000,000,000 and x1 =
        // -2,000,000,000 give 4e9 instead of a wrapped int. Math.hypot then combines the two
        // differences.
        cir.setReturnValue((float) Math.hypot((double) x2 - x1, (double) z2 - z1));
    }
}
