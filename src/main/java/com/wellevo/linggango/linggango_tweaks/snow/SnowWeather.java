package com.wellevo.linggango.linggango_tweaks.snow;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.MushroomBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.levelgen.Heightmap;

/** Weather-driven coverage: snow settling in the open and under tree canopies,
 * and stacks growing in storms. */
public final class SnowWeather {
    private SnowWeather() {
    }

    /** What snowfall deposits at one top column. During a thunderstorm (when
     * enabled) existing snow grows and extra columns in the same chunk get snow. */
    public static void precipitate(ServerLevel level, BlockPos top) {
        // The storm bonus needs both the config switch and an actual thunderstorm.
        boolean storm = SnowConfig.storms && level.m_46470_();

        fall(level, top, storm);

        // Storms deposit a fixed number of extra columns at random within the same chunk.
        if (storm) {
            // Clearing the low four bits rounds down to the chunk's first block, including for
            // negative coordinates: -5 becomes -16.
            int baseX = top.m_123341_() & ~15;
            int baseZ = top.m_123343_() & ~15;
            // Extra columns always fall in storm mode, so they also grow any existing snow.
            for (int i = 0; i < SnowConfig.stormColumns; i++) {
                BlockPos column = new BlockPos(baseX + level.f_46441_.m_188503_(16), 0,
                        baseZ + level.f_46441_.m_188503_(16));
                // Each extra column still passes the cold check inside fall, so warm spots get
                // nothing.
                fall(level, level.m_5452_(Heightmap.Types.MOTION_BLOCKING, column), true);
            }
        }
    }

    private static void fall(ServerLevel level, BlockPos top, boolean storm) {
        // Nothing happens at warm columns, not even under trees.
        if (!Snow.cold(level, top)) return;

        settle(level, top, storm);

        // Under a leaf canopy the MOTION_BLOCKING top is the leaves; also reach the
        // ground below them.
        if (SnowConfig.underTrees && level.m_8055_(top.m_7495_()).m_204336_(BlockTags.f_13035_)) {
            // The ground below the canopy settles in non-storm mode, so it gets one blanket but
            // never grows.
            BlockPos floor = level.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, top);
            // Only used when it lies strictly below the leaf top, so the same column is not
            // settled twice.
            if (floor.m_123342_() < top.m_123342_() && Snow.cold(level, floor)) {
                settle(level, floor, false);
            }
        }
    }

    /** Settle one column: top it up in storms, or blanket it once. */
    private static void settle(ServerLevel level, BlockPos top, boolean storm) {
        BlockState hit = level.m_8055_(top);
        if (Snow.isSnow(hit)) {
            if (storm) {
                // Growth goes to the lowest snow in the stack, not to the block that was hit.
                BlockPos site = Snow.lowest(level, top, hit);
                Snow.grow(level, site, level.m_8055_(site), SnowConfig.maxLayers);
            }
            return;
        }
        if (hit.m_60795_()) {
            BlockPos site = top.m_7495_();
            BlockState below = level.m_8055_(site);
            // An existing cover only grows during storms; otherwise it is left as is.
            if (below.m_60734_() instanceof SnowCover) {
                if (storm) Snow.grow(level, site, below, SnowConfig.maxLayers);
            } else if (!Snow.isPlant(below) && Snow.coverable(level, site, below)) {
                Snow.cover(level, site, below, 1, 3);
            } else if (Snow.canHoldSnow(level, top)) {
                level.m_46597_(top, Blocks.f_50125_.m_49966_());
            }
        } else if (Snow.coverable(level, top, hit)) {
            Snow.cover(level, top, hit, 1, 3);
        }
    }

    /** Worldgen pass over one chunk: vanilla freezing and snow placement, plus, when
     * enabled, covers on cold columns and on the ground under leaf canopies. */
    public static void generate(WorldGenLevel level, BlockPos origin) {
        BlockPos.MutableBlockPos top = new BlockPos.MutableBlockPos();
        BlockPos.MutableBlockPos below = new BlockPos.MutableBlockPos();
        // Vanilla freezing and snow still run when this is off; only the extra covers depend on
        // it.
        boolean fill = SnowConfig.enabled && SnowConfig.worldgen;
        for (int dx = 0; dx < 16; dx++) {
            for (int dz = 0; dz < 16; dz++) {
                int wx = origin.m_123341_() + dx, wz = origin.m_123343_() + dz;
                int y = level.m_6924_(Heightmap.Types.MOTION_BLOCKING, wx, wz);
                top.m_122178_(wx, y, wz);
                below.m_122178_(wx, y - 1, wz);
                Biome biome = level.m_204166_(top).m_203334_();
                // Freezes the block under the top, which can be water, before snow placement is
                // checked at the top itself.
                if (biome.m_47480_(level, below, false)) {
                    level.m_7731_(below, Blocks.f_50126_.m_49966_(), 2);
                }
                // Vanilla snow takes priority; a cover is tried only where vanilla would place no
                // snow layer.
                if (biome.m_47519_(level, top)) {
                    level.m_7731_(top, Blocks.f_50125_.m_49966_(), 2);
                    snowy(level, below);
                } else if (fill && Snow.cold(level, top)) {
                    blanket(level, top, below);
                }
                // The below position was set before the freezing above, so this reads the block
                // under the top after any freezing.
                if (fill && SnowConfig.underTrees
                        && level.m_8055_(below).m_204336_(BlockTags.f_13035_)) {
                    int floorY = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, wx, wz);
                    if (floorY < y) {
                        // Re-aims the shared mutable positions at the floor; the outer top and
                        // below are finished with for this column.
                        top.m_122178_(wx, floorY, wz);
                        below.m_122178_(wx, floorY - 1, wz);
                        if (level.m_204166_(top).m_203334_().m_47519_(level, top)) {
                            level.m_7731_(top, Blocks.f_50125_.m_49966_(), 2);
                            snowy(level, below);
                        } else if (Snow.cold(level, top)) {
                            blanket(level, top, below);
                        }
                    }
                }
            }
        }
    }

    /** Cover a plant at the top (mushrooms excepted), or the block under an open top. */
    private static void blanket(WorldGenLevel level, BlockPos top, BlockPos below) {
        BlockState at = level.m_8055_(top);
        // Mushrooms are left bare even when coverable.
        if (Snow.isPlant(at) && !(at.m_60734_() instanceof MushroomBlock) && Snow.coverable(level, top, at)) {
            // The block below is marked snowy only if the cover actually went down.
            if (Snow.cover(level, top, at, 1, 2)) {
                snowy(level, below);
            }
        } else if (at.m_60795_()) {
            BlockState under = level.m_8055_(below);
            if (!Snow.isPlant(under) && Snow.coverable(level, below, under)) {
                Snow.cover(level, below, under, 1, 2);
            }
        }
    }

    /** Set the snowy property of the block under fresh snow. */
    private static void snowy(WorldGenLevel level, BlockPos pos) {
        BlockState current = level.m_8055_(pos);
        // Touches only blocks with the snowy property that are not already snowy, so nothing is
        // written twice.
        if (current.m_61138_(BlockStateProperties.f_61451_)
                && !current.m_61143_(BlockStateProperties.f_61451_)) {
            level.m_7731_(pos, current.m_61124_(BlockStateProperties.f_61451_, true), 2);
        }
    }
}
