/*
 * Passes the dimension's twilight colour array through AtmosphereEngine after the vanilla method
 * has produced it, so the engine adjusts the computed value rather than replacing the calculation.
 */
package com.wellevo.linggango.linggango_tweaks.mixin.lumalight;

import com.wellevo.linggango.linggango_tweaks.lumalight.AtmosphereEngine;

import net.minecraft.client.renderer.DimensionSpecialEffects;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(DimensionSpecialEffects.class)
public abstract class DimensionSunriseColorMixin {

    @Inject(method = "getSunriseColor", at = @At("RETURN"), cancellable = true)
    private void linggango$lumaTwilightColor(float timeOfDay, float partialTick,
                                             CallbackInfoReturnable<float[]> cir) {
        // The engine receives the array exactly as returned, and its result becomes the method's
        // return value.
        cir.setReturnValue(AtmosphereEngine.applySunriseColor(cir.getReturnValue()));
    }
}
