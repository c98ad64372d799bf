/*
 * Cancels a Rainfall arrow's entity hit at its start when the entity struck is the owner of the
 * arrow's turret.
 */
package com.wellevo.linggango.linggango_tweaks.mixin.celestisynth;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.EntityHitResult;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.thecelestialworkshop.celestisynth.common.entity.mob.misc.RainfallTurret;
import org.thecelestialworkshop.celestisynth.common.entity.projectile.RainfallArrow;

/**
 * Prevents Rainfall Turret arrows from hitting the turret's own owner.
 */
@Mixin(value = RainfallArrow.class, remap = false)
abstract class ArrowFriendlyFireMixin {

    /**
     * When this shadowed field is null, no hit is cancelled.
     */
    @Shadow(remap = false) public RainfallTurret turretSource;

    /**
     * Both the SRG name and the readable name are listed so the hook matches under either runtime
     * mapping.
     */
    @Inject(method = {"m_5790_", "onHitEntity"},
            at = @At("HEAD"), cancellable = true, remap = false)
    private void linggango$preventFriendlyFire(EntityHitResult pResult, CallbackInfo ci) {
        if (turretSource == null) return;
        Entity turretOwner = turretSource.m_269323_();
        if (turretOwner == null) return;
        // Compared by identity, so any other struck entity still takes the hit.
        if (turretOwner != pResult.m_82443_()) return;
        ci.cancel();
    }
}
