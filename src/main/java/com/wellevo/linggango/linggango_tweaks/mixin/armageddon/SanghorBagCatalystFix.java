package com.wellevo.linggango.linggango_tweaks.mixin.armageddon;

import net.minecraft.util.RandomSource;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Replaces the double rolls in the Sanghor lord bag's {@code execute}. A roll
 * between exactly 0 and 1 becomes a 50/50 choice of 1.0 or 0.0; every other
 * roll stays a uniform roll between its bounds. {@code require = 0} means it
 * does nothing if the call is not found.
 */
@Pseudo
@Mixin(targets = "net.mcreator.armageddonmod.procedures.SanghorLordOfBloodTreasureBagRightclickedOnBlockProcedure",
        remap = false)
public abstract class SanghorBagCatalystFix {

    @Redirect(require = 0, method = "execute",
            at = @At(value = "INVOKE",
                     target = "Lnet/minecraft/util/Mth;m_216263_"
                            + "(Lnet/minecraft/util/RandomSource;DD)D"),
            remap = false)
    private static double linggango$rollCatalyst(RandomSource rng, double min, double max) {
        // Exact double comparison works here because the bounds are literals passed by the caller,
        // not computed values.
        if (min == 0.0 && max == 1.0) {
            // Only the bounds themselves can come back, never a value in between, so any threshold
            // test on this roll becomes a coin flip.
            return rng.m_188499_() ? 1.0 : 0.0;   // even chance of either bound
        }
        // Rebuilds a uniform roll from a single double in [0, 1), so the result lies in [min,
        // max).
        return min + rng.m_188500_() * (max - min); // uniform roll for every other call
    }
}
