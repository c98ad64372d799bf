/*
 * After vanilla has placed the camera for a frame, moves it straight down by the dip Momentum
 * reports for this partial tick, keeping its horizontal position. This happens only in first
 * person, and only when the followed entity is the client field checked below.
 */
package com.wellevo.linggango.linggango_tweaks.mixin.roll;

import com.wellevo.linggango.linggango_tweaks.roll.client.Momentum;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Lowers the local player's first-person camera by {@link Momentum#cameraDrop}, the floor-bonk dip. */
@Mixin(Camera.class)
public abstract class CameraDropMixin {

    @Shadow private Vec3 f_90552_;
    @Shadow protected abstract void m_90584_(double x, double y, double z);

    /**
     * TAIL, so the lowering is applied to the position setup has just settled on, and nothing
     * later in setup overwrites it.
     */
    @Inject(method = "setup(Lnet/minecraft/world/level/BlockGetter;Lnet/minecraft/world/entity/Entity;ZZF)V", at = @At("TAIL"))
    private void linggango$cameraDrop(BlockGetter level, Entity entity, boolean detached, boolean thirdPersonReverse,
                                      float partialTick, CallbackInfo ci) {
        // Detached cameras and any other followed entity keep vanilla's placement untouched.
        if (detached || entity != Minecraft.m_91087_().f_91074_) return;
        float drop = Momentum.cameraDrop(partialTick);
        // A settled dip is exactly 0, and the camera is left as vanilla placed it.
        if (drop > 0f) this.m_90584_(this.f_90552_.f_82479_, this.f_90552_.f_82480_ - drop, this.f_90552_.f_82481_);
    }
}
