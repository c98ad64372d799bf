// Stand-in for net.minecraft.world.level.LevelReader: only what this project calls.
package net.minecraft.world.level;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.LightLayer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.Heightmap;

public interface LevelReader extends BlockAndTintGetter, LevelHeightAccessor {
    /** canSeeSkyFromBelowWater */
    default boolean m_46861_(net.minecraft.core.BlockPos pos) {
        return m_45527_(pos);
    }
    /** getChunk(x, z, status, require) */
    default net.minecraft.world.level.chunk.ChunkAccess m_6522_(int x, int z, net.minecraft.world.level.chunk.ChunkStatus status, boolean require) {
        // Always null here, where the game's getChunk with require set loads or generates the
        // chunk.
        return null;
    }
    /** isOutsideBuildHeight */
    default boolean m_151570_(net.minecraft.core.BlockPos pos) {
        // The height span is fixed at 384 here, where the game reads it from the level.
        return pos.m_123342_() < m_141937_() || pos.m_123342_() >= m_141937_() + 384;
    }
    default int m_6924_(Heightmap.Types type, int x, int z) {
        return 0;
    }

    default Holder<Biome> m_204166_(BlockPos pos) {
        return () -> new Biome(Biome.Precipitation.NONE);
    }

    default int m_141937_() {
        return -64;
    }

    default boolean m_151577_(int x, int z) {
        return true;
    }

    default boolean m_46805_(BlockPos pos) {
        return true;
    }

    /** getBiome, plain name */
    default Holder<Biome> getBiome(BlockPos pos) {
        return m_204166_(pos);
    }
    /** getBrightness */
    default int m_45517_(LightLayer layer, BlockPos pos) {
        return 0;
    }
    /** dimensionType */
    default DimensionType m_6042_() {
        return new DimensionType(true, 384);
    }
    /** isClientSide */
    default boolean m_5776_() {
        return false;
    }
    /** isEmptyBlock */
    default boolean m_46859_(BlockPos pos) {
        return m_8055_(pos).m_60795_();
    }
    /** canSeeSky */
    default boolean m_45527_(BlockPos pos) {
        // Always true here; the game checks light and the heightmap.
        return true;
    }
    /** canSeeSky, plain name */
    default boolean canSeeSky(BlockPos pos) {
        return m_45527_(pos);
    }
    /** isLoaded */
    default boolean isLoaded(BlockPos pos) {
        return m_46805_(pos);
    }
    /** isUnobstructed(AABB) */
    default boolean m_45772_(net.minecraft.world.phys.AABB box) {
        return true;
    }
    /** isUnobstructed(AABB), plain name */
    default boolean isUnobstructed(net.minecraft.world.phys.AABB box) {
        return m_45772_(box);
    }
}
