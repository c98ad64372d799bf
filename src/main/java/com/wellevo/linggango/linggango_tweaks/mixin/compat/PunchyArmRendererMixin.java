/*
 * Wraps Punchy's static first-person render. @Pseudo allows the class to be absent, and require =
 * 0 keeps failed injections from being fatal. The HEAD hook either cancels the whole render or
 * opens a bracket: PunchyBridge.beginHand, a pose push with m_85836_, then
 * PunchyHandoff.applyCorrection. The RETURN hook closes the bracket in reverse order. renderArm is
 * hooked separately so each arm can be measured.
 */
package com.wellevo.linggango.linggango_tweaks.mixin.compat;

import com.wellevo.linggango.linggango_tweaks.client.firstperson.PunchyBridge;
import com.wellevo.linggango.linggango_tweaks.client.firstperson.PunchyHandoff;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.HumanoidArm;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Hooks Punchy's first-person arm renderer: the render is skipped entirely when
 * {@link PunchyHandoff#hidePunchy} says so; otherwise it runs inside a pushed
 * pose with PunchyHandoff's correction applied. Each rendered arm is also
 * measured for the local player.
 */
@Pseudo
@Mixin(targets = "punchy.client.render.PunchyArmRenderer", remap = false)
public abstract class PunchyArmRendererMixin {

    @Inject(
            method = "renderFirstPerson",
            at = @At("HEAD"),
            cancellable = true,
            remap = false,
            require = 0
    )
    private static void linggango$yieldToCombatClip(ItemInHandRenderer renderer,
                                                    LocalPlayer player,
                                                    float equippedProgress,
                                                    PoseStack poseStack,
                                                    MultiBufferSource buffer,
                                                    int combinedLight,
                                                    CallbackInfo ci) {
        // Cancelling here returns before beginHand and the push. The RETURN hook targets the
        // method's own return instructions, not this early exit, so no pop or endHand is owed.
        if (PunchyHandoff.hidePunchy(player, equippedProgress)) {
            ci.cancel();
            return;
        }
        // Called before the push, and paired with endHand, which runs after the pop, so the two
        // pairs stay nested.
        PunchyBridge.beginHand();
        poseStack.m_85836_();
        // The correction is applied to the freshly pushed pose, so it affects only this render and
        // is discarded by the pop at RETURN.
        PunchyHandoff.applyCorrection(player, equippedProgress, poseStack);
    }

    @Inject(
            method = "renderFirstPerson",
            at = @At("RETURN"),
            remap = false,
            require = 0
    )
    private static void linggango$endHandoff(ItemInHandRenderer renderer, LocalPlayer player,
                                             float equippedProgress, PoseStack poseStack,
                                             MultiBufferSource buffer, int combinedLight,
                                             CallbackInfo ci) {
        // HEAD pushed, RETURN pops
        poseStack.m_85849_();
        // Runs after the pop, mirroring beginHand, which ran before the push.
        PunchyBridge.endHand();
    }

    /**
     * Modifies nothing. It only reports the arm, its model part and the pose stack as they stand
     * at the start of renderArm.
     */
    @Inject(
            method = "renderArm",
            at = @At("HEAD"),
            remap = false,
            require = 0
    )
    private static void linggango$measureArm(PlayerModel<?> model,
                                             AbstractClientPlayer player,
                                             HumanoidArm humanoidArm,
                                             PoseStack poseStack,
                                             MultiBufferSource buffer,
                                             int combinedLight,
                                             ResourceLocation skinLocation,
                                             boolean enchanted,
                                             float equippedProgress,
                                             CallbackInfo ci) {
        // Only the local player's arms are measured. Other AbstractClientPlayer instances pass
        // through without a call.
        if (player instanceof LocalPlayer localPlayer) {
            // The model part is picked by side: f_102812_ for LEFT and f_102811_ for any other
            // value.
            PunchyHandoff.measurePunchyArm(localPlayer, humanoidArm,
                    humanoidArm == HumanoidArm.LEFT ? model.f_102812_ : model.f_102811_,
                    poseStack);
        }
    }
}
