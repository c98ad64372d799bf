package com.wellevo.linggango.cozyhome.block.util.enums;

import com.wellevo.linggango.cozyhome.block.util.interfaces.ConnectingBlock;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

/**
 * Place of a block in a side-by-side row of matching blocks. As for benches, a match on the
 * clockwise side of the facing makes LEFT, one on the counter-clockwise side makes RIGHT.
 */
public enum HorizontalLinearConnectionBlock implements StringRepresentable {
    SINGLE("single"),
    LEFT("left"),
    MIDDLE("middle"),
    RIGHT("right");

    private final String name;

    HorizontalLinearConnectionBlock(String name) {
        this.name = name;
    }

    @Override
    public String m_7912_() {
        return this.name;
    }

    @Override
    public String toString() {
        return this.name;
    }

    /**
     * Reads the two side neighbours of a {@link ConnectingBlock} with a horizontal facing; the
     * block itself decides which neighbour states match. Any other block stays SINGLE.
     */
    public static HorizontalLinearConnectionBlock setHorizontalConnection(BlockState state, BlockGetter world, BlockPos pos) {
        // A block without a horizontal facing stays SINGLE rather than reading a property it
        // lacks.
        if (!(state.m_60734_() instanceof ConnectingBlock connectingBlock) || !state.m_61138_(BlockStateProperties.f_61374_)) {
            return SINGLE;
        }
        Direction facing = state.m_61143_(BlockStateProperties.f_61374_);
        // Only the two sides are read; blocks in front or behind never join a row. The block's own
        // isMatchingBlock decides, so different blocks can define what joins them.
        boolean clockwise = connectingBlock.isMatchingBlock(world.m_8055_(pos.m_121945_(facing.m_122427_())));
        boolean counterClockwise = connectingBlock.isMatchingBlock(world.m_8055_(pos.m_121945_(facing.m_122428_())));

        // Both sides must be checked before either alone, or a middle piece would come out as
        // LEFT. Facing NORTH with a match only to the east gives LEFT.
        if (clockwise && counterClockwise) {
            return MIDDLE;
        }
        if (clockwise) {
            return LEFT;
        }
        if (counterClockwise) {
            return RIGHT;
        }
        return SINGLE;
    }
}
