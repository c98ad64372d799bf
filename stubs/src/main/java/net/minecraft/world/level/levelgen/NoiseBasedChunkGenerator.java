// Stand-in for net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator: only what this project calls.
package net.minecraft.world.level.levelgen;

import net.minecraft.world.level.chunk.ChunkGenerator;

public class NoiseBasedChunkGenerator extends ChunkGenerator {
}
