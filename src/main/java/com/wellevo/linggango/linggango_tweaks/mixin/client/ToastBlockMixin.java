/*
 * Cancels ToastComponent.addToast at its head whenever TweaksConfig.HIDE_ALL_TOASTS reads true, so
 * none of addToast's own code runs for that toast. The flag is read on every call, so toggling it
 * affects only later toasts, and toasts added earlier are not removed here.
 */
package com.wellevo.linggango.linggango_tweaks.mixin.client;

import com.wellevo.linggango.linggango_tweaks.config.TweaksConfig;

import net.minecraft.client.gui.components.toasts.Toast;
import net.minecraft.client.gui.components.toasts.ToastComponent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

// Drops every toast at the queue while HIDE_ALL_TOASTS is enabled.
@Mixin(ToastComponent.class)
public abstract class ToastBlockMixin {

    @Inject(method = "addToast", at = @At("HEAD"), cancellable = true)
    private void linggango$blockAllToasts(Toast toast, CallbackInfo ci) {
        if (TweaksConfig.HIDE_ALL_TOASTS.get()) {
            ci.cancel();
        }
    }
}
