package com.wellevo.linggango.linggango_tweaks.mixin.celestisynth;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;
import org.jspecify.annotations.NonNull;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;
import org.thecelestialworkshop.celestisynth.common.entity.base.CSEffectEntity;
import org.thecelestialworkshop.celestisynth.common.entity.helper.CSVisualType;
import org.thecelestialworkshop.celestisynth.common.entity.mob.misc.RainfallTurret;
import org.thecelestialworkshop.celestisynth.common.registry.CSVisualTypes;

/** Moves and rotates the Rainfall turret's shot effect, as returned by CSEffectEntity.getEffectInstance, so it lines up with the turret's muzzle. */
@Pseudo
@Mixin(value = CSEffectEntity.class, remap = false)
abstract class TurretFlashFix {


    /**
     * Runs at RETURN, so the effect entity already exists and is only repositioned here.
     */
    @Inject(
            method = "getEffectInstance",
            at     = @At("RETURN"),
            remap  = false
    )
    private static void linggango$fixTurretMuzzleRotation(
            LivingEntity owner,
            @Nullable Entity toFollow,
            CSVisualType visual,
            double offsetX,
            double offsetY,
            double offsetZ,
            @NonNull CallbackInfoReturnable<?> cir
    ) {
        // The three checks limit the change to the Rainfall shoot visual when it follows a turret;
        // every other effect keeps the position it was given.
        if (!(cir.getReturnValue() instanceof Entity effect)) return;
        if (!(toFollow instanceof RainfallTurret turret)) return;
        if (visual != CSVisualTypes.RAINFALL_SHOOT.get()) return;

        // 1. Direction the turret's nose is pointing
        Vec3 look = turret.m_20154_();

        // Pitch of the turret's aim
        double horizontalMag = Math.sqrt(look.f_82479_ * look.f_82479_ + look.f_82481_ * look.f_82481_);
        // Pitch is measured from the horizontal plane: 0 when level, plus or minus pi/2 when
        // aiming straight up or down.
        double pitchRadians = Math.atan2(look.f_82480_, horizontalMag);

        // Scaling parameters
        // The muzzle slides further forward the more the turret tilts (from 2.0 blocks out to 3.5 blocks out)
        double minScale = 2.0;
        double maxScale = 3.5;

        // Vertical offset bounds of the effect
        double maxLift = -1.0;
        double minLift = 0.0;

        // 2. Tie the distances directly to the turret's aim using absolute sine
        double forwardDistance = minScale + (maxScale - minScale) * Math.abs(Math.sin(pitchRadians));
        // sin of the absolute pitch: level gives lift -1.0 and forward 2.0; straight up or down
        // gives lift -2.0 and forward 3.5; at 30 degrees, lift -1.5 and forward 2.75.
        double liftY = maxLift - (minLift - maxLift) * Math.abs(Math.sin(pitchRadians));

        // 3. Push the effect forward along the barrel and apply the vertical offset, in world coordinates
        Vec3 finalOffset = look.m_82490_(forwardDistance).m_82520_(0.0, liftY, 0.0);

        // Position is the turret's feet position plus the offset, so the lift is measured from the
        // feet.
        effect.m_6034_(
                turret.m_20185_() + finalOffset.f_82479_,
                turret.m_20186_() + finalOffset.f_82480_,
                turret.m_20189_() + finalOffset.f_82481_
        );

        // 4. Rotation - make it face the shot direction
        Vec3 shotVec = turret.m_20252_(1.0F);
        // atan2(z, x) minus 90 turns a direction vector into Minecraft yaw, where yaw 0 faces +Z.
        float yaw = (float) Math.toDegrees(Math.atan2(shotVec.f_82481_, shotVec.f_82479_)) - 90.0F;
        // Minecraft pitch is positive when looking down, hence the negated angle.
        float pitch = (float) -Math.toDegrees(Math.atan2(shotVec.f_82480_, Math.sqrt(shotVec.f_82479_ * shotVec.f_82479_ + shotVec.f_82481_ * shotVec.f_82481_)));

        // Yaw gets an extra -17 degree offset; pitch is applied as is
        effect.m_146922_(yaw - 17.0F);
        // The previous-tick yaw is set too, so the first rendered frame does not blend in from the
        // old angle.
        effect.f_19859_ = yaw - 17.0F;
        effect.m_146926_(pitch);
        // The previous-tick pitch is set for the same reason as the yaw.
        effect.f_19860_ = pitch;
    }
}
