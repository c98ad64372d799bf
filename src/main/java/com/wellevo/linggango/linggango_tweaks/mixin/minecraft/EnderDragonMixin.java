/*
 * Changes the ender dragon's tick and body-part offsets. The knockBack and hurt calls inside
 * aiStep run only when DragonMoves allows them. A tail hook on aiStep sets the wing animation
 * fields and a lag factor from DragonMoves.resting. getLatencyPos reads that lag factor, and below
 * 0.999 it samples the 64-entry history at a shortened, fractional offset. Head offset, neck
 * offset and rider offset are replaced whenever DragonMoves reports a non-zero neck drop or a
 * carried entity.
 */
package com.wellevo.linggango.linggango_tweaks.mixin.minecraft;

import com.llamalad7.mixinextras.injector.WrapWithCondition;
import com.wellevo.linggango.linggango_tweaks.dragon.DragonGait;
import com.wellevo.linggango.linggango_tweaks.dragon.DragonMoves;

import java.util.List;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(EnderDragon.class)
public abstract class EnderDragonMixin {

	@Shadow
	@Final
	private double[][] f_31092_;

	/**
	 * Scale applied to the tick offset in the latency lookup; at 1 (above 0.999) the original
	 * lookup is used, lower values read more recent history.
	 */
	@Unique
	private float linggango$lag = 1f;

	/**
	 * The original knockBack on the entity list runs only if DragonMoves.wingShove returns true;
	 * the list is not read here.
	 */
	@WrapWithCondition(method = "aiStep", at = @At(value = "INVOKE",
			target = "Lnet/minecraft/world/entity/boss/enderdragon/EnderDragon;knockBack(Ljava/util/List;)V"))
	private boolean linggango$wingShove(EnderDragon dragon, List<Entity> entities) {
		return DragonMoves.wingShove(dragon);
	}

	/**
	 * The original hurt on the entity list runs only if DragonMoves.contact returns true.
	 */
	@WrapWithCondition(method = "aiStep", at = @At(value = "INVOKE",
			target = "Lnet/minecraft/world/entity/boss/enderdragon/EnderDragon;hurt(Ljava/util/List;)V"))
	private boolean linggango$contact(EnderDragon dragon, List<Entity> entities) {
		return DragonMoves.contact(dragon);
	}

	@Inject(method = "aiStep", at = @At("TAIL"))
	private void linggango$restWings(CallbackInfo ci) {
		EnderDragon dragon = (EnderDragon) (Object) this;
		// When f_31093_ is non-negative and the m_82531_ result against f_19854_..f_19856_ exceeds
		// 25.0, the first two slots of every history entry are overwritten with m_146908_ and
		// m_20186_, so later lookups do not blend across that jump.
		if (dragon.f_31093_ >= 0 && dragon.m_20182_()
				.m_82531_(dragon.f_19854_, dragon.f_19855_, dragon.f_19856_) > 25.0) {
			for (double[] entry : this.f_31092_) {
				entry[0] = dragon.m_146908_();
				entry[1] = dragon.m_20186_();
			}
		}

		boolean resting = DragonMoves.resting(dragon);
		// The target passed to Mth.m_14121_ is 0.3 while resting and 1 otherwise, with 0.05 as its
		// third argument; the result persists across ticks.
		this.linggango$lag = Mth.m_14121_(this.linggango$lag, resting ? 0.3f : 1f, 0.05f);

		// DragonGait ticks only when the level's f_46443_ flag is set and m_21224_ is false;
		// outside rest its flap value replaces f_31082_.
		if (dragon.m_9236_().f_46443_ && !dragon.m_21224_()) {
			DragonGait.tick(dragon);
			if (!resting) {
				dragon.f_31082_ = DragonGait.flap(dragon);
			}
		}

		if (!resting) {
			return;
		}
		// Rest pins both animation fields to the whole part of f_31081_ plus 0.909, so 3.42
		// becomes 3.909; equal values leave no gap between the two fields.
		float rest = (float) Math.floor(dragon.f_31081_) + 0.909f;
		dragon.f_31082_ = rest;
		dragon.f_31081_ = rest;
	}

	@Inject(method = "getLatencyPos", at = @At("HEAD"), cancellable = true)
	private void linggango$groundLag(int ticks, float partialTick, CallbackInfoReturnable<double[]> cir) {
		EnderDragon dragon = (EnderDragon) (Object) this;
		// Falls through to the original method when lag is effectively 1, f_31093_ is negative or
		// m_21224_ is true.
		if (this.linggango$lag > 0.999f || dragon.f_31093_ < 0 || dragon.m_21224_()) {
			return;
		}
		// Read the position history at a scaled (fractional) tick offset, blending neighbouring samples
		float at = ticks * this.linggango$lag;
		// Example: ticks 5 with lag 0.3 gives at 1.5, whole 1 and blend 0.5, so the result sits
		// halfway between the samples one and two entries back.
		int whole = Mth.m_14143_(at);
		double[] near = linggango$sample(dragon.f_31093_, whole, partialTick);
		double[] far = linggango$sample(dragon.f_31093_, whole + 1, partialTick);
		double blend = at - whole;
		// The first component passes its difference through Mth.m_14175_ before scaling; the other
		// two blend linearly.
		near[0] += Mth.m_14175_(far[0] - near[0]) * blend;
		near[1] += (far[1] - near[1]) * blend;
		near[2] += (far[2] - near[2]) * blend;
		cir.setReturnValue(near);
	}

	@Unique
	private double[] linggango$sample(int pointer, int ticks, float partialTick) {
		// Minus binds tighter than &, so pointer - ticks is wrapped into the 64-slot ring;
		// negatives wrap too, e.g. pointer 2 and ticks 5 give -3 & 63 = 61.
		double[] now = this.f_31092_[pointer - ticks & 63];
		double[] before = this.f_31092_[pointer - ticks - 1 & 63];
		// Each sample moves from the newer entry toward the older one by 1 - partialTick, so
		// partialTick 1 returns the newer entry unchanged.
		float back = 1f - partialTick;
		return new double[] {now[0] + Mth.m_14175_(before[0] - now[0]) * back,
				now[1] + (before[1] - now[1]) * back, Mth.m_14139_(back, now[2], before[2])};
	}

	@Inject(method = "getHeadYOffset", at = @At("HEAD"), cancellable = true)
	private void linggango$headOffset(CallbackInfoReturnable<Float> cir) {
		// A drop of exactly 0 keeps the original head offset; any other drop replaces it with its
		// negation.
		float drop = DragonMoves.neckDrop((EnderDragon) (Object) this, 0f);
		if (drop != 0f) {
			cir.setReturnValue(-drop);
		}
	}

	@Inject(method = "getHeadPartYOffset", at = @At("HEAD"), cancellable = true)
	private void linggango$neckOffset(int segment, double[] base, double[] part,
			CallbackInfoReturnable<Float> cir) {
		// The offset grows with the segment number, e.g. segment 3 with drop 0.5 gives 1.5;
		// DragonMoves.renderPartial is used as the partial tick.
		float drop = DragonMoves.neckDrop((EnderDragon) (Object) this, DragonMoves.renderPartial);
		if (drop != 0f) {
			cir.setReturnValue(segment * drop);
		}
	}

	@Inject(method = "getPassengersRidingOffset", at = @At("HEAD"), cancellable = true)
	private void linggango$talons(CallbackInfoReturnable<Double> cir) {
		// While carrying, the rider offset is fixed at -3.6; otherwise the original value stands.
		if (DragonMoves.carrying((EnderDragon) (Object) this)) {
			cir.setReturnValue(-3.6);
		}
	}

	/**
	 * Not annotated, so it becomes a plain public method on EnderDragon; it returns false while
	 * DragonMoves.carrying is true.
	 */
	public boolean shouldRiderSit() {
		return !DragonMoves.carrying((EnderDragon) (Object) this);
	}
}
