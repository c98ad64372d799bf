package com.wellevo.linggango.linggango_tweaks.mixin.lumalight;

import com.wellevo.linggango.linggango_tweaks.lumalight.PostEffectRenderer;

import net.minecraft.client.renderer.GameRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Draws the first-person rim light once the hand has been rendered. */
@Mixin(GameRenderer.class)
public abstract class ItemInHandRimMixin {

    /** TAIL: the hand is already on the main target, so the rim lands over it. */
    @Inject(method = "renderItemInHand", at = @At("TAIL"))
    private void linggango$lumaHandRim(CallbackInfo ci) {
        // Called on every hand render with no check here; whether anything is drawn is left to
        // renderFirstPerson.
        PostEffectRenderer.renderFirstPerson();
    }
}
