/*
 * Injects at the start of the tick method that every trait shares, and runs ReflectRework's shield
 * tick for the mob only when the trait instance is a ReflectTrait. Other traits tick exactly as
 * before.
 */
package com.wellevo.linggango.linggango_tweaks.mixin.l2;

import com.wellevo.linggango.linggango_tweaks.tweak.l2.ReflectRework;

import dev.xkmc.l2hostility.content.traits.base.MobTrait;
import dev.xkmc.l2hostility.content.traits.common.ReflectTrait;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

// MobTrait#tick is shared by every trait; only the reflect trait gets the reworked shield tick.
@Mixin(value = MobTrait.class, remap = false)
class MobTraitReflectTickMixin {

    @Inject(method = "tick", at = @At("HEAD"))
    private void linggango$reflectShield(LivingEntity mob, int lv, CallbackInfo ci) {
        // The cast through Object is needed because, to the compiler, the mixin class is unrelated
        // to ReflectTrait; at runtime this is the MobTrait instance.
        if ((Object) this instanceof ReflectTrait) {
            ReflectRework.tick(mob);
        }
    }
}
