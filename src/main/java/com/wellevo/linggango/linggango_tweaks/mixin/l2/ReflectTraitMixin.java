/*
 * Cancels two ReflectTrait methods at their head so that their own bodies never run. ReflectRework
 * supplies the hurt reaction and the tooltip line in their place.
 */
package com.wellevo.linggango.linggango_tweaks.mixin.l2;

import com.wellevo.linggango.linggango_tweaks.tweak.l2.ReflectRework;

import dev.xkmc.l2hostility.content.traits.base.MobTrait;
import dev.xkmc.l2hostility.content.traits.common.ReflectTrait;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

// Replaces the trait's hurt handling and tooltip with ReflectRework's shield behaviour.
@Mixin(value = ReflectTrait.class, remap = false)
public class ReflectTraitMixin {

    @Inject(method = "onHurtByOthers", at = @At("HEAD"), cancellable = true)
    private void linggango$shieldReflect(int lv, LivingEntity mob, LivingHurtEvent event, CallbackInfo ci) {
        ReflectRework.onHurt(lv, mob, event);
        // Cancelling after the rework call stops the original reflect logic from also acting on
        // the same hurt event.
        ci.cancel();
    }

    @Inject(method = "addDetail", at = @At("HEAD"), cancellable = true)
    private void linggango$shieldDetail(List<Component> list, CallbackInfo ci) {
        // The line is built from the trait's maximum level, since addDetail receives only the list
        // and no current level.
        list.add(ReflectRework.detail(((MobTrait) (Object) this).getMaxLevel()));
        ci.cancel();
    }
}
