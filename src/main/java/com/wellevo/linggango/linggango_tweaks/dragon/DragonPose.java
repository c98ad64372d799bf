package com.wellevo.linggango.linggango_tweaks.dragon;

import net.minecraft.util.Mth;

/** Mutable pose state with blend weights and angles for the dragon's wings, head and legs. */
public final class DragonPose {
	/** Wing angles of the folded pose. */
	private static final float FOLD_LIFT = 0.3F;
	private static final float FOLD_SWEEP = -1.1F;
	private static final float FOLD_TIP = -0.2F;
	private static final float FOLD_TIP_YAW = 2.6F;

	public float wing, lift, sweep, tip, tipYaw;
	public float head, jaw, pitch;
	public float legs, front, frontTip, frontFoot, rear, rearTip, rearFoot;

	/**
	 * Leg segment angles are left as they are, and the legs weight of 0 hides them. The sweep
	 * rests at -0.25 rather than 0.
	 */
	public DragonPose reset() {
		wing = 0;
		lift = 0;
		sweep = -0.25F;
		tip = 0;
		tipYaw = 0;
		head = 0;
		jaw = 0;
		pitch = 0;
		legs = 0;
		return this;
	}

	public DragonPose wings(float weight, float lift, float sweep, float tip) {
		wing = Mth.m_14036_(weight, 0, 1);
		this.lift = lift;
		this.sweep = sweep;
		this.tip = tip;
		// Any wing call clears tipYaw, so folded() and unfold() must set it afterwards.
		tipYaw = 0;
		return this;
	}

	public DragonPose head(float weight, float jaw, float pitch) {
		head = Mth.m_14036_(weight, 0, 1);
		this.jaw = jaw;
		this.pitch = pitch;
		return this;
	}

	/** The three segment angles of each leg, blended in by {@code weight}. */
	public DragonPose legs(float weight, float front, float frontTip, float frontFoot, float rear, float rearTip, float rearFoot) {
		legs = Mth.m_14036_(weight, 0, 1);
		this.front = front;
		this.frontTip = frontTip;
		this.frontFoot = frontFoot;
		this.rear = rear;
		this.rearTip = rearTip;
		this.rearFoot = rearFoot;
		return this;
	}

	/** Legs in the standing pose. */
	public DragonPose stand(float weight) {
		return legs(weight, 0.689F, -1.136F, 0.447F, -0.196F, 1.373F, -1.177F);
	}

	public DragonPose folded(float weight) {
		wings(weight, FOLD_LIFT, FOLD_SWEEP, FOLD_TIP);
		tipYaw = FOLD_TIP_YAW;
		return this;
	}

	/** Blends from the folded wings at weight 0 to the given wing angles at weight 1. */
	public DragonPose unfold(float weight, float lift, float sweep, float tip) {
		float w = Mth.m_14036_(weight, 0, 1);
		// The weight is forced to 1, so unfolding always applies fully, and w only mixes the
		// angles.
		wings(1, Mth.m_14179_(w, FOLD_LIFT, lift), Mth.m_14179_(w, FOLD_SWEEP, sweep), Mth.m_14179_(w, FOLD_TIP, tip));
		// The tip yaw fades out as the wing opens. At w = 0.5 it is 1.3.
		tipYaw = FOLD_TIP_YAW * (1 - w);
		return this;
	}

	/** Linear ramp clamped to 0..1; a step at {@code to} when the range is empty. */
	public static float ramp(float t, float from, float to) {
		// For example, ramp(5, 0, 10) gives 0.5. When from equals to, it returns 0 before to and 1
		// at or after it.
		return to <= from ? (t >= to ? 1 : 0) : Mth.m_14036_((t - from) / (to - from), 0, 1);
	}

	/** Smoothstep easing over 0..1. */
	public static float ease(float x) {
		// This maps 0, 0.5 and 1 to 0, 0.5 and 1. It does not clamp, so inputs outside 0..1
		// overshoot.
		return x * x * (3 - 2 * x);
	}
}
