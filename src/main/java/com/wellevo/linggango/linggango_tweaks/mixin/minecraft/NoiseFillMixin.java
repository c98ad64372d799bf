/*
 * Wraps each setBlockState call in the noise generator's doFill so a NoiseFill writer can take
 * over the write. The writer is created on the first call and kept in a @Share slot for the rest
 * of that doFill invocation. It is a new NoiseFill when TweaksConfig.FAST_NOISE_FILL is on and
 * NoiseFill.OFF otherwise. When the writer accepts a write, the original call is skipped.
 */
package com.wellevo.linggango.linggango_tweaks.mixin.minecraft;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Share;
import com.llamalad7.mixinextras.sugar.ref.LocalRef;
import com.wellevo.linggango.linggango_tweaks.config.TweaksConfig;
import com.wellevo.linggango.linggango_tweaks.worldgen.NoiseFill;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(NoiseBasedChunkGenerator.class)
public abstract class NoiseFillMixin {

	@WrapOperation(method = "doFill", at = @At(value = "INVOKE",
			target = "Lnet/minecraft/world/level/chunk/LevelChunkSection;setBlockState(IIILnet/minecraft/world/level/block/state/BlockState;Z)Lnet/minecraft/world/level/block/state/BlockState;"))
	private BlockState lt$fastFill(LevelChunkSection section, int x, int y, int z, BlockState state, boolean locks,
			Operation<BlockState> original, @Share("fill") LocalRef<NoiseFill> fill) {
		NoiseFill writer = fill.get();
		if (writer == null) {
			// The config is read once per doFill invocation, so a change applies from the next
			// call.
			fill.set(writer = TweaksConfig.FAST_NOISE_FILL.get() ? new NoiseFill() : NoiseFill.OFF);
		}
		// A handled write returns null as the previous state; otherwise the original call runs
		// with the same arguments.
		return writer.write(section, x, y, z, state) ? null : original.call(section, x, y, z, state, locks);
	}
}
