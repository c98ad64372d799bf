package com.wellevo.linggango.linggango_tweaks.mixin.saintsdragons;

import com.wellevo.linggango.linggango_tweaks.skill.DragonRiderClass;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Stacks the Dragon Rider class's speed bonus on Saint's Dragons' own happiness
 * multiplier. Applied at RETURN rather than replacing the body, and
 * {@code require = 0} through the {@code @Pseudo} marker: without the mod
 * there is no target class and nothing is applied.
 */
@Pseudo
@Mixin(targets = "com.leon.saintsdragons.server.entity.base.DragonEntity", remap = false)
public abstract class DragonRiddenSpeedMixin {

    /** {@code public float getHappinessSpeedMultiplier()}. */
    @Inject(method = "getHappinessSpeedMultiplier()F", at = @At("RETURN"), cancellable = true, remap = false,
            require = 0)
    private void linggango$riderSpeed(CallbackInfoReturnable<Float> cir) {
        double bonus = DragonRiderClass.speedBonus((LivingEntity) (Object) this);
        // The multiplier is applied on top of the mod's own result: a 0.25 bonus turns 1.2 into
        // 1.5. A zero bonus leaves the returned value untouched.
        if (bonus != 0.0) cir.setReturnValue((float) (cir.getReturnValueF() * (1 + bonus)));
    }
}
