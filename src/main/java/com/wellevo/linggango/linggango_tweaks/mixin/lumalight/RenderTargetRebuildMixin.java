package com.wellevo.linggango.linggango_tweaks.mixin.lumalight;

import com.wellevo.linggango.linggango_tweaks.lumalight.PostEffectRenderer;
import com.mojang.blaze3d.pipeline.RenderTarget;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Notifies the post-effect renderer whenever a render target's buffers are
 * recreated, so it can rebuild anything bound to the old attachments.
 */
@Mixin(RenderTarget.class)
public abstract class RenderTargetRebuildMixin {

    /**
     * TAIL fires only after the new attachments exist. It fires for every RenderTarget that
     * recreates its buffers, not only the main one.
     */
    @Inject(method = "createBuffers", at = @At("TAIL"))
    private void linggango$lumaTargetRebuilt(int width, int height, boolean clearError, CallbackInfo ci) {
        PostEffectRenderer.targetRebuilt();
    }
}
