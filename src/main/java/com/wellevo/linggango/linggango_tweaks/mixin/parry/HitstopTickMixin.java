package com.wellevo.linggango.linggango_tweaks.mixin.parry;

import com.wellevo.linggango.linggango_tweaks.parry.HitstopHandler;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Skips a living entity's tick while {@link HitstopHandler} holds it frozen, one tick per call. */
@Mixin(LivingEntity.class)
public abstract class HitstopTickMixin {

    @Inject(method = "tick", at = @At("HEAD"), cancellable = true)
    private void linggango$hitstop(CallbackInfo ci) {
        // Asked on every tick, frozen or not; each call uses up one frozen tick, so skipping the
        // call would stretch the freeze. Cancelling at HEAD skips the whole tick.
        if (HitstopHandler.isFrozenAndTick((LivingEntity) (Object) this)) ci.cancel();
    }
}
