package com.wellevo.linggango.linggango_tweaks.mixin.goety;

import org.jspecify.annotations.NonNull;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Goety Revelation's drop state always reports "not dropped yet", so the Seven Seals drop
 * on every kill instead of only the first. */
@Mixin(targets = "z1gned.goetyrevelation.data.DefeatApollyonInNetherState", remap = false)
class GoetyRevelationSevenSealsDropMixin {
    /**
     * Only the getter is overridden, so whatever marks the state as dropped still runs but is
     * never seen here.
     */
    @Inject(method = "isDropped()Z", at = @At("HEAD"), cancellable = true, remap = false)
    private void linggango_tweaks$dropSevenSealsEveryKill(@NonNull CallbackInfoReturnable<Boolean> cir) {
        cir.setReturnValue(false);
    }
}
