package com.wellevo.linggango.linggango_tweaks.mixin.artifacts;

import artifacts.item.wearable.MobEffectItem;
import artifacts.item.wearable.head.NightVisionGogglesItem;

import com.llamalad7.mixinextras.injector.ModifyReturnValue;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Sets the effect duration of the Night Vision Goggles to 60.
 * <p>
 * We intercept the RETURN of getDuration and override only that item,
 * leaving every other MobEffectItem untouched.
 */
@Mixin(value = MobEffectItem.class, remap = false)
public abstract class NightVisionGogglesDurationMixin {

    /**
     * Runs at every return of getDuration, so each item's own value is computed first and then
     * replaced only for the goggles.
     */
    @ModifyReturnValue(
            method = "getDuration",
            at = @At("RETURN"),
            remap = false
    )
    private int linggango$extendGogglesDuration(int original) {
        // The instanceof test also matches subclasses of NightVisionGogglesItem; every other
        // MobEffectItem keeps its original duration.
        if ((Object) this instanceof NightVisionGogglesItem) return 60;
        return original;
    }
}
