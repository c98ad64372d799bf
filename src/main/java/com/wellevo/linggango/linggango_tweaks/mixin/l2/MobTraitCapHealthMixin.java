package com.wellevo.linggango.linggango_tweaks.mixin.l2;

import com.llamalad7.mixinextras.sugar.Local;
import com.wellevo.linggango.linggango_tweaks.integration.l2.ApostleTraitHandler;

import dev.xkmc.l2hostility.content.capability.mob.MobTraitCap;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

// After a trait rebuild refills an Apostle's health, pins it back to the ratio it had before; the
// first tick after the rebuild pins it once more and forgets the ratio.
@Mixin(value = MobTraitCap.class, remap = false)
class MobTraitCapHealthMixin {

    /**
     * TAIL, so the kept ratio is written after init has refilled health; injected any earlier, the
     * refill would overwrite it.
     */
    @Inject(method = "init", at = @At("TAIL"))
    private void linggango$keepApostleHealth(CallbackInfo ci, @Local(argsOnly = true) LivingEntity mob) {
        ApostleTraitHandler.keepHealth(mob, false);
    }

    /**
     * The tick pass passes true: it pins the ratio one last time and then forgets it, as the class
     * comment says.
     */
    @Inject(method = "tick", at = @At("TAIL"))
    private void linggango$settleApostleHealth(CallbackInfo ci, @Local(argsOnly = true) LivingEntity mob) {
        ApostleTraitHandler.keepHealth(mob, true);
    }
}
