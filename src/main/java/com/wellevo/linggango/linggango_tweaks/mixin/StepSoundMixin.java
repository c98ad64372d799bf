/*
 * Adds a hook on the vanilla step-sound path: before Entity plays a walking step sound, living
 * entities are also reported to the ambience step handler.
 */
package com.wellevo.linggango.linggango_tweaks.mixin;

import com.wellevo.linggango.linggango_tweaks.ambience.StepSounds;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Passes every walking step of a living entity on to {@link StepSounds}. */
@Mixin(Entity.class)
public abstract class StepSoundMixin {

    /**
     * HEAD injection without cancellable leaves the vanilla step sound to play afterward.
     */
    @Inject(method = "walkingStepSound", at = @At("HEAD"))
    private void linggango$bodySounds(BlockPos pos, BlockState state, CallbackInfo ci) {
        // Casting through Object lets the Entity mixin test for LivingEntity.
        if ((Object) this instanceof LivingEntity living) {
            StepSounds.onStep(living);
        }
    }
}
