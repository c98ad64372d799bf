/*
 * Brackets each renderLevel call with a ShadowDrop flag, raised at entry and lowered at return.
 */
package com.wellevo.linggango.linggango_tweaks.mixin.shadowdrop;

import com.wellevo.linggango.linggango_tweaks.shadowdrop.ShadowDrop;

import net.minecraft.client.renderer.GameRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Tells ShadowDrop while the world is rendered, so items drawn there get no shadow. */
@Mixin(GameRenderer.class)
public abstract class GameRendererMixin {

    /**
     * HEAD runs before any world drawing, so every item drawn inside the level pass sees the flag
     * set.
     */
    @Inject(method = "renderLevel", at = @At("HEAD"))
    private void linggango$shadowLevelStart(CallbackInfo ci) {
        ShadowDrop.setLevelRendering(true);
    }

    @Inject(method = "renderLevel", at = @At("RETURN"))
    private void linggango$shadowLevelEnd(CallbackInfo ci) {
        // Cleared at return, so items drawn after the level pass see it false.
        ShadowDrop.setLevelRendering(false);
    }
}
