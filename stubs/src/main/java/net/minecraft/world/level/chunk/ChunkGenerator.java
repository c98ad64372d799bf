// Stand-in for net.minecraft.world.level.chunk.ChunkGenerator: only what this project calls.
package net.minecraft.world.level.chunk;

import com.mojang.datafixers.util.Pair;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.levelgen.structure.Structure;

public class ChunkGenerator {
    /** findNearestMapStructure: none in the stand-in */
    public Pair<BlockPos, Holder<Structure>> m_223037_(ServerLevel level, HolderSet<Structure> structures, BlockPos pos, int searchRadius, boolean skipKnownStructures) {
        // Always null here; Minecraft searches the structure placements.
        return null;
    }
    private final net.minecraft.world.level.biome.BiomeSource biomeSource = new net.minecraft.world.level.biome.BiomeSource();

    /** getBiomeSource */
    public net.minecraft.world.level.biome.BiomeSource m_62218_() {
        return biomeSource;
    }
}
