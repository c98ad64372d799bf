package com.wellevo.linggango.linggango_tweaks.mixin.l2;

import com.llamalad7.mixinextras.injector.ModifyReturnValue;
import com.llamalad7.mixinextras.sugar.Local;

import dev.xkmc.l2hostility.content.traits.legendary.DispellTrait;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

// Clamps the trait's recomputed damage to the incoming amount so it can only reduce damage, never amplify it.
@Mixin(value = DispellTrait.class, remap = false)
class DispellTraitMixin {

    @ModifyReturnValue(method = "lambda$onDamaged$0", at = @At("RETURN"))
    private static float linggango$neverAmplify(float reduced, @Local(argsOnly = true) float damage) {
        // Taking the minimum means a trait result above the incoming damage falls back to the
        // original amount, e.g. 12 against 10 gives 10.
        return Math.min(reduced, damage);
    }
}
