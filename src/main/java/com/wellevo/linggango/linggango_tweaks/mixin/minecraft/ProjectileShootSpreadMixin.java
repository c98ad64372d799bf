package com.wellevo.linggango.linggango_tweaks.mixin.minecraft;

import com.wellevo.linggango.linggango_tweaks.combat.CrosshairFeedback;

import net.minecraft.world.entity.projectile.Projectile;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Reports every projectile's shot spread to {@link CrosshairFeedback} from the head of
 * {@link Projectile#shoot}, passing the shot's inaccuracy.
 */
@Mixin(Projectile.class)
public class ProjectileShootSpreadMixin {
    /**
     * Runs at HEAD, before velocity and spread are applied, and for every projectile subclass that
     * reaches this method, on either side.
     */
    @Inject(method = "shoot", at = @At("HEAD"))
    private void linggango_tweaks$reportSpread(double x, double y, double z, float velocity, float inaccuracy, CallbackInfo ci) {
        // inaccuracy is passed as received; this mixin does no scaling.
        CrosshairFeedback.onShoot((Projectile) (Object) this, inaccuracy);
    }
}
