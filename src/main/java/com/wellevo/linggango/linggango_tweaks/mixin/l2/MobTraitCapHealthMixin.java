package com.wellevo.linggango.linggango_tweaks.mixin.l2;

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

    @Inject(method = "init", at = @At("TAIL"))
    private void linggango$keepApostleHealth(net.minecraft.world.level.Level level, LivingEntity mob,
            java.util.function.BiConsumer<?, ?> onInit, CallbackInfo ci) {
        ApostleTraitHandler.keepHealth(mob, false);
    }

    @Inject(method = "tick", at = @At("TAIL"))
    private void linggango$settleApostleHealth(LivingEntity mob, CallbackInfo ci) {
        ApostleTraitHandler.keepHealth(mob, true);
    }
}
