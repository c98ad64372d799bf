package com.wellevo.linggango.linggango_tweaks.tweak.caves;

import com.wellevo.linggango.linggango_tweaks.registry.LinggangoBlocks;

import java.util.ArrayDeque;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;

/**
 * A small pocket of cave gas resting on a cave floor.
 *
 * Drops from the placement point through air (up to 16 blocks) until it finds
 * a sturdy floor, then flood-fills air cells breadth-first inside a bounded box
 * above it. Each pocket draws a random block budget and height. Cells next to
 * lava, and positions within 16 blocks of the ocean-floor heightmap, are skipped.
 */
public class GasPocketFeature extends Feature<NoneFeatureConfiguration> {

    public GasPocketFeature() {
        super(NoneFeatureConfiguration.f_67815_);
    }

    @Override
    public boolean m_142674_(FeaturePlaceContext<NoneFeatureConfiguration> context) {
        WorldGenLevel level = context.m_159774_();
        RandomSource random = context.m_225041_();
        BlockPos.MutableBlockPos cursor = context.m_159777_().m_122032_();
        // Start in air, drop to the floor and require a sturdy face beneath.
        if (!level.m_8055_(cursor).m_60795_()) {
            return false;
        }
        // The loop stops on the first non-air block or after 16 steps, so a drop longer than 16
        // leaves the cursor in mid-air and the sturdy-face check below decides.
        for (int i = 0; i < 16 && level.m_8055_(cursor.m_7495_()).m_60795_(); i++) {
            cursor.m_122173_(Direction.DOWN);
        }
        // The block under the lowest air cell; its upward face must be sturdy or the pocket is
        // rejected.
        BlockPos seed = cursor.m_7495_();
        if (!level.m_8055_(seed).m_60783_(level, seed, Direction.UP)) {
            return false;
        }
        // Keep pockets at least 16 blocks below the ocean-floor heightmap.
        if (cursor.m_123342_() > level.m_6924_(Heightmap.Types.OCEAN_FLOOR_WG, cursor.m_123341_(), cursor.m_123343_()) - 16) {
            return false;
        }

        // Immutable copy, since the cursor is mutable and the origin is reused for bounds checks
        // and as a set key.
        BlockPos origin = cursor.m_7949_();
        BlockState gasBlock = LinggangoBlocks.CAVE_GAS.get().m_49966_();
        // Budget is 30..99 placed blocks; the fill stops at this count even if the box has room
        // left.
        int budget = 30 + random.m_188503_(70);
        int ceiling = origin.m_123342_() + 1 + random.m_188503_(3); // 1..3 blocks above the start
        ArrayDeque<BlockPos> frontier = new ArrayDeque<>();
        Set<BlockPos> visited = new HashSet<>();
        frontier.add(origin);
        visited.add(origin);

        int placed = 0;
        // Breadth-first, so the pocket grows outward evenly from the origin until the budget or
        // the reachable air runs out.
        while (!frontier.isEmpty() && placed < budget) {
            BlockPos pos = frontier.poll();
            // Box bounds: up to 7 out horizontally, 4 down, up to the ceiling.
            if (Math.abs(pos.m_123341_() - origin.m_123341_()) > 7
                    || Math.abs(pos.m_123343_() - origin.m_123343_()) > 7
                    || pos.m_123342_() > ceiling
                    || pos.m_123342_() < origin.m_123342_() - 4) {
                // Out-of-box cells are dropped without expanding, which keeps the flood inside a
                // 15-wide box.
                continue;
            }
            BlockState existing = level.m_8055_(pos);
            // Only air is replaced; gas, lava-adjacent cells and empty sections stop the spread,
            // because their neighbours are never queued.
            if (existing.m_60795_() && !existing.m_60713_(gasBlock.m_60734_()) && !nearLava(level, pos)
                    && !emptySection(level, pos)) {
                // Flag 2 sends the change to clients without neighbour block updates.
                level.m_7731_(pos, gasBlock, 2);
                placed++;
                for (Direction dir : Direction.values()) {
                    BlockPos next = pos.m_121945_(dir);
                    // The visited set stops a cell from being queued twice; Set.add returns false
                    // for repeats.
                    if (visited.add(next)) {
                        frontier.add(next);
                    }
                }
            }
        }
        // False when no cell was placed, for example when every candidate touched lava.
        return placed > 0;
    }

    // True outside the build height or in a chunk section holding only air.
    private static boolean emptySection(WorldGenLevel level, BlockPos pos) {
        // Outside the build height counts as empty, so such cells are never filled.
        if (level.m_151570_(pos)) {
            return true;
        }
        ChunkAccess chunk = level.m_46865_(pos);
        // Converts the Y to a section index and asks whether that section holds only air.
        return chunk.m_183278_(chunk.m_151564_(pos.m_123342_())).m_188008_();
    }

    private static boolean nearLava(WorldGenLevel level, BlockPos pos) {
        for (Direction dir : Direction.values()) {
            // Checks all six neighbours, including above and below, for fluid tagged as lava.
            if (level.m_6425_(pos.m_121945_(dir)).m_205070_(FluidTags.f_13132_)) {
                return true;
            }
        }
        return false;
    }
}
