package com.wellevo.linggango.linggango_tweaks.painting;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.decoration.Painting;
import net.minecraft.world.entity.decoration.PaintingVariant;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/**
 * Converts a {@link Painting} entity into a {@link PaintingBlock} multiblock
 * in the same place.
 */
public final class PaintingConversion {
    // Nudges inward from the bounding box edges so flooring lands on the covered blocks.
    private static final double EDGE = 0.001;

    private PaintingConversion() {
    }

    /**
     * Replaces the painting with painting blocks if it lines up with whole blocks
     * and every covered cell is loaded and either air or still water. Returns
     * whether the painting was converted.
     */
    public static boolean tryConvert(Painting painting) {
        Level level = painting.m_9236_();
        if (level.f_46443_ || !painting.m_6084_()) {
            return false;
        }
        PaintingVariant variant = painting.m_28554_().m_203334_();
        // Whole blocks covered; a variant under 16 pixels gives 0 and is turned down below.
        int width = variant.m_218908_() / 16;
        int height = variant.m_218909_() / 16;
        Direction facing = painting.m_6350_();
        if (width < 1 || height < 1 || width > PaintingBlock.MAX_SIZE
                || height > PaintingBlock.MAX_SIZE || facing.m_122434_() == Direction.Axis.Y) {
            return false;
        }

        Direction right = facing.m_122428_();
        AABB box = painting.m_20191_();
        // Blocks covered along the painting's width and height.
        int low = Mth.m_14107_(box.m_82340_(right.m_122434_()) + EDGE);
        int high = Mth.m_14107_(box.m_82374_(right.m_122434_()) - EDGE);
        int top = Mth.m_14107_(box.f_82292_ - EDGE);
        int bottom = Mth.m_14107_(box.f_82289_ + EDGE);
        // A box that doesn't line up with the variant's size in whole blocks is left as an entity.
        if (high - low + 1 != width || top - bottom + 1 != height) {
            return false;
        }

        // The box centre along the facing axis gives the block layer the painting sits in.
        int plane = Mth.m_14107_((box.m_82340_(facing.m_122434_()) + box.m_82374_(facing.m_122434_())) / 2);
        // The master is the top cell at the left end of the painting as the viewer sees it; which
        // of low and high that is depends on whether right points along a positive axis.
        BlockPos master = facing.m_122434_() == Direction.Axis.X
                ? new BlockPos(plane, top, right.m_122421_() == Direction.AxisDirection.POSITIVE ? low : high)
                : new BlockPos(right.m_122421_() == Direction.AxisDirection.POSITIVE ? low : high, top, plane);

        // Check every cell before placing anything, so the conversion is all or nothing.
        // Still water is allowed and makes the part waterlogged.
        boolean[] flooded = new boolean[width * height];
        for (int down = 0; down < height; down++) {
            for (int across = 0; across < width; across++) {
                BlockPos part = master.m_6625_(down).m_5484_(right, across);
                // Unloaded cells abort the whole conversion rather than reading unloaded chunks.
                if (!level.m_46749_(part)) {
                    return false;
                }
                BlockState current = level.m_8055_(part);
                boolean water = current.m_60713_(Blocks.f_49990_) && current.m_60819_().m_76170_();
                if (!current.m_60795_() && !water) {
                    return false;
                }
                flooded[down * width + across] = water;
            }
        }

        BlockState base = PaintingBlocks.PAINTING.get().m_49966_().m_61124_(PaintingBlock.FACING, facing);
        for (int down = 0; down < height; down++) {
            for (int across = 0; across < width; across++) {
                BlockPos part = master.m_6625_(down).m_5484_(right, across);
                // Flag 2 sends the change to clients without block updates, so neighbour checks
                // don't run against a painting that is only half placed.
                level.m_7731_(part, base
                        .m_61124_(PaintingBlock.DOWN, down)
                        .m_61124_(PaintingBlock.RIGHT, across)
                        .m_61124_(PaintingBlock.WATERLOGGED, flooded[down * width + across]), 2);
                // The master is placed first in the loop, so its block entity exists before the
                // variant is set.
                if (down == 0 && across == 0 && level.m_7702_(part) instanceof PaintingBlockEntity be) {
                    be.setVariant(painting.m_28554_());
                }
            }
        }
        // Discarded rather than killed, so the entity drops nothing.
        painting.m_146870_();
        return true;
    }

}
