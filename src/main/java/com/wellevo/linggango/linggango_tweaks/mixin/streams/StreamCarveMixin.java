/*
 * Adds stream carving to chunk generation by hooking the end of the noise generator's carver pass
 * and passing the region and chunk to StreamCarve.
 */
package com.wellevo.linggango.linggango_tweaks.mixin.streams;

import com.wellevo.linggango.linggango_tweaks.tweak.streams.StreamCarve;

import net.minecraft.server.level.WorldGenRegion;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.biome.BiomeManager;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator;
import net.minecraft.world.level.levelgen.RandomState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Appends stream carving to the chunk's carver step, after vanilla carvers run. */
@Mixin(NoiseBasedChunkGenerator.class)
public class StreamCarveMixin {

    /**
     * Injecting at RETURN makes StreamCarve see terrain that the vanilla carvers have already cut.
     */
    @Inject(method = "applyCarvers", at = @At("RETURN"))
    private void linggango$streams(WorldGenRegion level, long seed, RandomState randomState,
                                   BiomeManager biomeManager, StructureManager structureManager,
                                   ChunkAccess chunk, GenerationStep.Carving step, CallbackInfo ci) {
        // The carving step argument is never checked, so this runs every time applyCarvers returns
        // for a chunk, whatever the step.
        StreamCarve.apply(level, chunk);
    }
}
