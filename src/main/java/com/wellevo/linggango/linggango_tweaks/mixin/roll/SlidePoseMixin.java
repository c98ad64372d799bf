package com.wellevo.linggango.linggango_tweaks.mixin.roll;

import com.wellevo.linggango.linggango_tweaks.roll.SlideState;

import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Keeps a sliding player in the standing pose instead of letting vanilla
 * pick one from the surroundings.
 */
@Mixin(Player.class)
public abstract class SlidePoseMixin {

    /** While sliding, force {@link Pose#STANDING} and skip the vanilla pose update. */
    @Inject(method = "updatePlayerPose", at = @At("HEAD"), cancellable = true)
    private void linggango$slideKeepsStanding(CallbackInfo ci) {
        Player self = (Player) (Object) this;
        if (!SlideState.active(self)) return;
        // The pose is set here because cancelling skips vanilla's update, which would otherwise
        // pick crouching or swimming from the space around the player.
        self.m_20124_(Pose.STANDING);
        // Cancelling only happens while sliding; otherwise vanilla chooses the pose as usual.
        ci.cancel();
    }
}
