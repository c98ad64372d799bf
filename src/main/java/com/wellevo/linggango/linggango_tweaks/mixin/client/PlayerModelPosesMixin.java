package com.wellevo.linggango.linggango_tweaks.mixin.client;

import com.wellevo.linggango.linggango_tweaks.client.anim.EmfPoses;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Lets {@link EmfPoses} capture the limbs around playerAnimator's animator, which poses the player
 * model at the first sleeve copy of setupAnim.
 */
@Mixin(value = PlayerModel.class, priority = 900)
public abstract class PlayerModelPosesMixin {

    /**
     * Must match setupAnim's descriptor exactly, or both hooks miss.
     */
    private static final String SETUP_ANIM = "setupAnim(Lnet/minecraft/world/entity/LivingEntity;FFFFF)V";

    /** Priority 900 puts this ahead of the animator's hook at the same point. */
    @Inject(method = SETUP_ANIM, at = @At(value = "INVOKE",
            target = "Lnet/minecraft/client/model/geom/ModelPart;copyFrom(Lnet/minecraft/client/model/geom/ModelPart;)V",
            ordinal = 0))
    private void linggango$beforeAnimator(LivingEntity entity, float limbSwing, float limbSwingAmount,
                                          float ageInTicks, float netHeadYaw, float headPitch, CallbackInfo ci) {
        // Ordinal 0 targets the first copyFrom call. A later copy would come after the animator
        // has already posed the limbs.
        EmfPoses.beforeAnimator((PlayerModel<?>) (Object) this, entity, ageInTicks);
    }

    @Inject(method = SETUP_ANIM, at = @At("RETURN"))
    private void linggango$afterAnimator(LivingEntity entity, float limbSwing, float limbSwingAmount,
                                         float ageInTicks, float netHeadYaw, float headPitch, CallbackInfo ci) {
        // At RETURN the animator's pose is in place, so this captures the limbs as it left them.
        EmfPoses.afterAnimator((PlayerModel<?>) (Object) this, limbSwingAmount);
    }
}
