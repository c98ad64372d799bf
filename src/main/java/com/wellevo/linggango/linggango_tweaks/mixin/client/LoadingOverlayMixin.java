/*
 * Runs after vanilla's loading overlay has rendered. It derives a fade alpha from the overlay's
 * shadowed timers and passes that alpha, the shadowed f_96167_ value and a fading-out flag to
 * LoadingScreenHandler.renderOverlay.
 */
package com.wellevo.linggango.linggango_tweaks.mixin.client;

import com.wellevo.linggango.linggango_tweaks.client.LoadingScreenHandler;

import net.minecraft.Util;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.LoadingOverlay;
import net.minecraft.util.Mth;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Draws the custom loading screen over vanilla's loading overlay, following the
 * overlay's fade-in and fade-out.
 */
@Mixin(value = LoadingOverlay.class, priority = 1100)
public abstract class LoadingOverlayMixin {

    @Shadow
    @Final
    private boolean f_96166_;
    @Shadow
    private float f_96167_;
    @Shadow
    private long f_96168_;
    @Shadow
    private long f_96169_;

    @Inject(method = "render", at = @At("RETURN"))
    private void linggango$overlay(GuiGraphics graphics, int mouseX, int mouseY, float partialTick, CallbackInfo ci) {
        long now = Util.m_137550_();
        // Seconds since f_96168_ was set, or -1 while that field is -1 or lower.
        float out = this.f_96168_ > -1L ? (now - this.f_96168_) / 1000.0F : -1.0F;
        // Half-seconds since f_96169_ was set, so 250 ms gives 0.5.
        float in = this.f_96169_ > -1L ? (now - this.f_96169_) / 500.0F : -1.0F;
        // Once out reaches 1, alpha falls from 1 to 0 over the next second, so 1500 ms gives 0.5.
        // Before that, alpha rises with in, clamped to 0..1, when f_96166_ is set, and otherwise
        // stays at 1.
        float alpha = out >= 1.0F ? 1.0F - Mth.m_14036_(out - 1.0F, 0.0F, 1.0F)
                : this.f_96166_ ? Mth.m_14036_(in, 0.0F, 1.0F)
                : 1.0F;
        // The last argument tells whether the overlay is fading out.
        LoadingScreenHandler.renderOverlay(graphics, this.f_96167_, alpha, out >= 1.0F);
    }
}
