package com.wellevo.linggango.linggango_tweaks.mixin.client;

import net.minecraft.client.Camera;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Smooths sudden upward jumps in the first-person camera when a step-up moves
 * the player's eyes up. The raw Camera.setup() eye-Y is captured at
 * TAIL and compared to the previous frame; if diff > 1.5 blocks the smoothed value
 * snaps to the target. Otherwise the smoothed value is lerped toward the input Y
 * with a ~46ms half-life only in the upward direction when the player is grounded.
 */
@Mixin(Camera.class)
public abstract class SmoothStepCameraMixin {

    /**
     * The camera position vector that setup() has just computed; its y is the raw eye height read
     * at TAIL.
     */
    @Shadow private Vec3 f_90552_;
    /**
     * Takes x, y, z and is used to write the smoothed Y back while x and z stay unchanged.
     */
    @Shadow protected abstract void m_90584_(double x, double y, double z);

    /**
     * NaN means there is no smoothed value yet, so the next frame takes the raw Y as it is.
     */
    @Unique private double linggango_tweaks$smoothedY = Double.NaN;
    /**
     * Zero also forces a fresh start, since the first valid frame has no earlier time to measure
     * against.
     */
    @Unique private long linggango_tweaks$lastTime = 0L;

    @Inject(
            method = "setup(Lnet/minecraft/world/level/BlockGetter;Lnet/minecraft/world/entity/Entity;ZZF)V",
            at = @At("TAIL")
    )
    private void applySmoothStep(BlockGetter level, Entity entity, boolean detached, boolean thirdPersonReverse, float partialTick, CallbackInfo ci) {
        // Detached or entity-less frames clear the state, so returning to first person starts from
        // the raw Y instead of easing from a stale one.
        if (entity == null || detached) {
            linggango_tweaks$smoothedY = Double.NaN;
            return;
        }

        double targetY = this.f_90552_.f_82480_;

        long currentTime = System.currentTimeMillis();

        // A gap over 1.5 blocks, such as a teleport or respawn, snaps at once instead of gliding
        // through the distance.
        if (Double.isNaN(linggango_tweaks$smoothedY) || linggango_tweaks$lastTime == 0L || Math.abs(targetY - linggango_tweaks$smoothedY) > 1.5) {
            linggango_tweaks$smoothedY = targetY;
            linggango_tweaks$lastTime = currentTime;
            return;
        }

        double dt = (currentTime - linggango_tweaks$lastTime) / 1000.0;
        linggango_tweaks$lastTime = currentTime;
        // Clamping dt caps a single step after a stall: at 0.1 s the factor is 1 - e^-1.5 ≈ 0.78,
        // never a full jump.
        if (dt > 0.1) dt = 0.1;

        double diff = targetY - linggango_tweaks$smoothedY;

        // A player riding a vehicle counts as grounded when the vehicle is on the ground.
        boolean isGrounded = entity.m_20096_() || (entity.m_20202_() != null && entity.m_20201_().m_20096_());

        if (diff > 0 && isGrounded) {
            // Frame-rate independent easing: at dt = 0.016 the factor is 1 - e^-0.24 ≈ 0.21, and
            // ln2/15 ≈ 46 ms is the half-life.
            double smoothingFactor = 1.0 - Math.exp(-15.0 * dt);
            linggango_tweaks$smoothedY += diff * smoothingFactor;
            this.m_90584_(this.f_90552_.f_82479_, linggango_tweaks$smoothedY, this.f_90552_.f_82481_);
        } else {
            // Downward moves and airborne frames follow the raw Y exactly, so falls and jumps are
            // never delayed.
            linggango_tweaks$smoothedY = targetY;
        }
    }
}
