/*
 * Runs Critters.animateTick at the end of every ClientLevel.doAnimateTick call, passing the level,
 * the mutable position and the block state that call last held.
 */
package com.wellevo.linggango.linggango_tweaks.mixin.client;

import com.llamalad7.mixinextras.sugar.Local;
import com.wellevo.linggango.linggango_tweaks.critters.Critters;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Hooks critter spawning into the client's ambient animate tick. */
@Mixin(ClientLevel.class)
public abstract class CritterSpawnMixin {

	@Inject(method = "doAnimateTick", at = @At("TAIL"))
	private void linggango$spawnCritters(int x, int y, int z, int range, RandomSource random, Block marker, BlockPos.MutableBlockPos pos, CallbackInfo ci ,@Local BlockState state ) {
		// The cast through Object is needed because the compiler does not see the mixin as a
		// ClientLevel; at runtime this is the level. pos is shared and mutable, so Critters sees
		// its last value.
		Critters.animateTick((ClientLevel) (Object) this, pos,state);
	}
}
