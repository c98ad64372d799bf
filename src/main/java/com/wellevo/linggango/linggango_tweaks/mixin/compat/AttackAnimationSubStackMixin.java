package com.wellevo.linggango.linggango_tweaks.mixin.compat;

import com.wellevo.linggango.linggango_tweaks.client.anim.AttackTilt;

import dev.kosmx.playerAnim.api.layered.modifier.AdjustmentModifier;

import net.bettercombat.client.animation.AttackAnimationSubStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/**
 * Softens the body tilt adjustment handed to Better Combat's attack animation
 * sub-stack when it is constructed (see {@link AttackTilt#soften}).
 */
@Mixin(value = AttackAnimationSubStack.class, remap = false)
public abstract class AttackAnimationSubStackMixin {

    @ModifyVariable(method = "<init>", at = @At("HEAD"), argsOnly = true)
    private static AdjustmentModifier linggango$softenFigureTilt(AdjustmentModifier original) {
        // Every constructed sub-stack receives whatever soften returns in place of the original
        // modifier.
        return AttackTilt.soften(original);
    }
}
