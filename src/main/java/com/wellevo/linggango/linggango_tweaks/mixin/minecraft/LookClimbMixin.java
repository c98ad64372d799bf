/*
 * Reshapes the vertical part of a player's movement result by look pitch. It applies only when
 * m_7578_ and m_6147_ are true and f_35935_ and m_6144_ are false. Rising motion is multiplied by
 * a factor built from the negated pitch. When pitch exceeds 20 and input is near zero, the result
 * is capped at a pitch-based negative speed. Any other case keeps the original result.
 */
package com.wellevo.linggango.linggango_tweaks.mixin.minecraft;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(LivingEntity.class)
public abstract class LookClimbMixin {

	@Inject(method = "handleRelativeFrictionAndCalculateMovement", at = @At("RETURN"), cancellable = true)
	private void linggango$lookClimb(Vec3 input, float friction, CallbackInfoReturnable<Vec3> cir) {
		LivingEntity self = (LivingEntity) (Object) this;
		if (!(self instanceof Player player) || !player.m_7578_() || player.m_150110_().f_35935_
				|| player.m_6144_() || !player.m_6147_()) {
			return;
		}
		Vec3 motion = cir.getReturnValue();
		float pitch = player.m_146909_();
		double y = motion.f_82480_;
		if (y > 0) {
			// Factor comes from Mth.m_144851_ with pitch bounds 0 and 90 and values 1.0 to 1.75.
			y *= Mth.m_144851_(-pitch, 0, 90, 1.0D, 1.75D);
		} else if (pitch > 20.0F && input.m_82556_() < 0.0001D) {
			// Math.min keeps a faster existing fall; otherwise the speed is set to the negated
			// value built from 0.15 to 0.45 over pitch 20 to 90.
			y = Math.min(y, -Mth.m_144851_(pitch, 20, 90, 0.15D, 0.45D));
		} else {
			return;
		}
		cir.setReturnValue(new Vec3(motion.f_82479_, y, motion.f_82481_));
	}
}
