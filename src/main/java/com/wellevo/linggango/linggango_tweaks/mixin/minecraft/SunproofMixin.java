/*
 * Forces isSunBurnTick to return false for any mob whose m_19880_ collection contains lt_sunproof;
 * other mobs keep the vanilla result.
 */
package com.wellevo.linggango.linggango_tweaks.mixin.minecraft;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Mob.class)
public abstract class SunproofMixin {
    @Inject(method = "isSunBurnTick", at = @At("HEAD"), cancellable = true)
    private void linggango$sunproof(CallbackInfoReturnable<Boolean> cir) {
        // Setting the return value at HEAD cancels the original, so its own checks never run.
        if (((Entity) (Object) this).m_19880_().contains("lt_sunproof")) cir.setReturnValue(false);
    }
}
