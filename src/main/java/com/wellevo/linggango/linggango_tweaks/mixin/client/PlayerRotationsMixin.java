package com.wellevo.linggango.linggango_tweaks.mixin.client;

import com.wellevo.linggango.linggango_tweaks.client.anim.CrouchNormalizer;
import com.wellevo.linggango.linggango_tweaks.client.anim.PoseProbe;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Brackets the player model's render rotations: {@link CrouchNormalizer} takes out the crouch
 * lowering they add, and {@link PoseProbe} records what they turned.
 */
@Mixin(value = PlayerRenderer.class, priority = 1100)
public abstract class PlayerRotationsMixin {

    private static final String SETUP_ROTATIONS =
            "setupRotations(Lnet/minecraft/client/player/AbstractClientPlayer;Lcom/mojang/blaze3d/vertex/PoseStack;FFF)V";

    @Inject(method = SETUP_ROTATIONS, at = @At("HEAD"))
    private void linggango$beforeRotations(AbstractClientPlayer player, PoseStack poses, float ageInTicks,
                                           float yaw, float partialTick, CallbackInfo ci) {
        // The same matrix is read at HEAD and again at RETURN, so after() can set what the
        // rotations did against the state before() saw.
        CrouchNormalizer.before(player, poses.m_85850_().m_252922_());
    }

    /** Priority 1100 places this after the animation library's own RETURN hook on the same method. */
    @Inject(method = SETUP_ROTATIONS, at = @At("RETURN"))
    private void linggango$afterRotations(AbstractClientPlayer player, PoseStack poses, float ageInTicks,
                                          float yaw, float partialTick, CallbackInfo ci) {
        // Thanks to the priority, this runs after the library's RETURN hook, so its changes are
        // part of what gets normalized.
        CrouchNormalizer.after(poses.m_85850_().m_252922_());
        // Recorded after the normalizing, so the probe sees the rotations as drawn.
        PoseProbe.afterRotations(player, poses, yaw);
    }
}
