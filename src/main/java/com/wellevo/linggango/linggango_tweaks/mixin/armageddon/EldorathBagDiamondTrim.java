package com.wellevo.linggango.linggango_tweaks.mixin.armageddon;

import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Trims one roll of the Eldorath treasure bag. A {@code @Redirect} replaces the
 * integer roll calls in the bag's {@code execute}; when the bounds are exactly
 * 6..10 we roll 4..7 instead. Every other roll keeps its own bounds, and
 * {@code require = 0} means it does nothing if the call is not found.
 */
@Pseudo
@Mixin(targets = "net.mcreator.armageddonmod.procedures.EldorathTreasureBagRightclickedProcedure",
        remap = false)
public abstract class EldorathBagDiamondTrim {

    @Redirect(require = 0, method = "execute",
            at = @At(value = "INVOKE",
                     target = "Lnet/minecraft/util/Mth;m_216271_"
                            + "(Lnet/minecraft/util/RandomSource;II)I"),
            remap = false)
    private static int linggango$diamondRoll(RandomSource rng, int min, int max) {
        // Only the exact pair 6 and 10 is trimmed; any other bounds, even overlapping ones, go
        // through unchanged.
        if (min == 6 && max == 10) {
            // Narrows the roll from five possible outcomes (6..10) to four (4..7), assuming both
            // bounds are inclusive.
            return Mth.m_216287_(rng, 4, 7); // tighter than 6..10
        }
        // Every other roll in execute is passed on with its own bounds, so its outcome is
        // unchanged.
        return Mth.m_216287_(rng, min, max);
    }
}
