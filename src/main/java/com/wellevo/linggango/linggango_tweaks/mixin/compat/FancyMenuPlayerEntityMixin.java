package com.wellevo.linggango.linggango_tweaks.mixin.compat;

import com.wellevo.linggango.linggango_tweaks.client.PlayerElementRenderers;

import de.keksuccino.fancymenu.customization.element.elements.playerentity.v1.PlayerEntityElement;
import de.keksuccino.fancymenu.customization.element.elements.playerentity.v1.model.PlayerEntityElementRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * FancyMenu's player entity element builds its own PlayerEntityElementRenderer.
 * When PlayerElementRenderers has a cached renderer for the skin type, that one
 * is reused instead.
 */
@Mixin(value = PlayerEntityElement.class, remap = false)
public class FancyMenuPlayerEntityMixin {

    @Inject(method = "buildEntityRenderer", at = @At("HEAD"), cancellable = true)
    private static void linggangotweaks_reuseRenderer(boolean slim, CallbackInfoReturnable<PlayerEntityElementRenderer> cir) {
        // A null result falls through to FancyMenu's own construction, which then builds a new
        // renderer.
        PlayerEntityElementRenderer cached = PlayerElementRenderers.get(slim);
        if (cached != null) {
            cir.setReturnValue(cached);
        }
    }
}
