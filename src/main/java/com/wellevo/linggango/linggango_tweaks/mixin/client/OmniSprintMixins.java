package com.wellevo.linggango.linggango_tweaks.mixin.client;

import com.llamalad7.mixinextras.injector.ModifyExpressionValue;
import com.wellevo.linggango.linggango_tweaks.config.DisplayClientConfig;

import net.minecraft.client.player.Input;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Lets any directional input sprint instead of only a forward press.
 *
 * <p>Starting a sprint uses the dominant movement axis, keeping a sprint needs any
 * movement, and the sprint-jump is aimed along the movement direction instead of
 * the camera yaw.</p>
 *
 * <p>Gated by the client option and collapses to vanilla when it is off.</p>
 */
@OnlyIn(Dist.CLIENT)
public class OmniSprintMixins {

    @Mixin(LocalPlayer.class)
    public static abstract class SprintInputMixin {
        @Shadow
        public Input f_108618_;

        @Shadow
        public abstract boolean m_5842_();

        /** Start a sprint from any direction (dominant axis), with vanilla's thresholds. */
        @Inject(method = "hasEnoughImpulseToStartSprinting", at = @At("HEAD"), cancellable = true)
        private void startSprintFromAnyDirection(CallbackInfoReturnable<Boolean> cir) {
            if (!DisplayClientConfig.omniSprintEnabled()) return;
            // Dominant axis: the larger absolute value of forward and strafe impulse, so a pure
            // strafe counts like a forward press.
            float dominant = Math.max(Math.abs(this.f_108618_.f_108567_), Math.abs(this.f_108618_.f_108566_));
            boolean underWater = this.m_5842_();
            // Under water any impulse counts, on land a firm push is needed.
            cir.setReturnValue(underWater ? dominant > 1.0E-5F : dominant >= 0.8F);
        }

        /** Keep an already-started sprint alive while any direction is held. */
        @ModifyExpressionValue(
                method = "aiStep",
                at = @At(value = "INVOKE",
                        target = "Lnet/minecraft/client/player/Input;hasForwardImpulse()Z")
        )
        private boolean keepSprintingInAnyDirection(boolean vanilla) {
            // Only widens vanilla: a true forward impulse still passes, and with the option off
            // the vanilla result is returned unchanged.
            return vanilla || (DisplayClientConfig.omniSprintEnabled()
                    && (Math.abs(this.f_108618_.f_108567_) > 1.0E-5F || Math.abs(this.f_108618_.f_108566_) > 1.0E-5F));
        }
    }

    /**
     * Re-aim the local player's sprint-jump along the movement direction instead of
     * the facing yaw.
     */
    @Mixin(LivingEntity.class)
    public static abstract class SprintJumpMixin {
        @Shadow
        public float f_20900_;
        @Shadow
        public float f_20902_;

        @ModifyExpressionValue(method = "jumpFromGround",
                at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/LivingEntity;getYRot()F"))
        private float aimSprintJumpAtMovement(float vanilla) {
            // Only the local player is re-aimed; other living entities and the disabled option
            // keep the camera yaw.
            if (!((Object) this instanceof LocalPlayer) || !DisplayClientConfig.omniSprintEnabled()) return vanilla;
            // Subtracts the input direction in degrees from the yaw. Example: pure right strafe
            // (x=-1, z=0) gives atan2(-1,0) = -90°, so the jump aims 90° to the right of the view.
            return vanilla - (float) Math.toDegrees(Math.atan2(this.f_20900_, this.f_20902_));
        }
    }
}
