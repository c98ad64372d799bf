/*
 * Injects at the head of WaterFluid.animateTick and passes the level, position, fluid state and
 * random source to StreamSpray.animate. Nothing is cancelled, so vanilla's own animate tick still
 * runs afterwards. This hook applies no condition of its own, and every call reaches StreamSpray.
 */
package com.wellevo.linggango.linggango_tweaks.mixin.client;

import com.wellevo.linggango.linggango_tweaks.tweak.streams.client.StreamSpray;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.WaterFluid;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Hands every water animate tick to the stream spray effect, see {@link StreamSpray}.
 */
@Mixin(WaterFluid.class)
public abstract class WaterSprayMixin {

    @Inject(method = "animateTick", at = @At("HEAD"))
    private void linggango$spray(Level level, BlockPos pos, FluidState state,
            RandomSource random, CallbackInfo ci) {
        StreamSpray.animate(level, pos, state, random);
    }
}
