/*
 * Sets a ShadowDrop flag to true at the start of vanilla hotbar rendering and back to false when
 * it ends, so ShadowDrop can tell whether a draw happens inside the hotbar pass. The two
 * injections must stay paired.
 */
package com.wellevo.linggango.linggango_tweaks.mixin.shadowdrop;

import com.wellevo.linggango.linggango_tweaks.shadowdrop.ShadowDrop;

import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphics;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Tells ShadowDrop while the hotbar is being rendered. */
@Mixin(Gui.class)
public abstract class GuiMixin {

    @Inject(method = "renderHotbar", at = @At("HEAD"))
    private void linggango$shadowHotbarStart(float partialTick, GuiGraphics graphics, CallbackInfo ci) {
        ShadowDrop.setHotbarRendering(true);
    }

    /**
     * A RETURN injection runs before each return in renderHotbar, so every normal exit clears the
     * flag, including early ones.
     */
    @Inject(method = "renderHotbar", at = @At("RETURN"))
    private void linggango$shadowHotbarEnd(float partialTick, GuiGraphics graphics, CallbackInfo ci) {
        ShadowDrop.setHotbarRendering(false);
    }
}
