package com.wellevo.linggango.linggango_tweaks.mixin.compat;

import com.wellevo.linggango.linggango_tweaks.combat.client.HitFeel;

import dev.kosmx.playerAnim.api.layered.AnimationStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Lets {@link HitFeel} freeze a player animation stack: the tick is skipped
 * while frozen, and the tick delta used for setup and transforms is supplied
 * by HitFeel.
 */
@Mixin(value = AnimationStack.class, remap = false)
public abstract class AnimationStackMixin {

    @Inject(method = "tick", at = @At("HEAD"), cancellable = true, remap = false, require = 0)
    private void linggango$freezeTick(CallbackInfo ci) {
        // Skipping the tick keeps the animation at its current frame for as long as HitFeel
        // reports it frozen.
        if (HitFeel.freezes((AnimationStack) (Object) this)) ci.cancel();
    }

    /**
     * require = 0 lets the game start even if a player-animation library update renames these
     * methods.
     */
    @ModifyVariable(method = "setupAnim", at = @At("HEAD"), argsOnly = true, remap = false, require = 0)
    private float linggango$freezeSetup(float tickDelta) {
        // Both setup and the 3D transform take their delta from the same call, so the pose and
        // transform stay consistent.
        return HitFeel.partial((AnimationStack) (Object) this, tickDelta);
    }

    @ModifyVariable(method = "get3DTransform", at = @At("HEAD"), argsOnly = true, remap = false, require = 0)
    private float linggango$freezeTransform(float tickDelta) {
        return HitFeel.partial((AnimationStack) (Object) this, tickDelta);
    }
}
