package com.wellevo.linggango.cozyhome.block.util;

import com.wellevo.linggango.cozyhome.block.util.enums.ContainsBlock;
import com.wellevo.linggango.cozyhome.block.util.enums.DoubleLongPart;
import com.wellevo.linggango.cozyhome.block.util.enums.HorizontalLinearConnectionBlock;
import com.wellevo.linggango.cozyhome.block.util.enums.VerticalLinearConnectionBlock;
import com.wellevo.linggango.cozyhome.block.util.interfaces.ConnectingBlock;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.StairsShape;

/**
 * Block state properties shared by the furniture blocks, and helpers that derive them.
 */
public class ModProperties {
    /**
     * These names are the keys saved in block states and used by model files, so renaming one
     * breaks existing states. DOUBLE_LONG_PART is saved under the plain name "part".
     */
    public static final EnumProperty<ContainsBlock> CONTAINS = EnumProperty.m_61587_("contains", ContainsBlock.class);
    public static final EnumProperty<DoubleLongPart> DOUBLE_LONG_PART = EnumProperty.m_61587_("part", DoubleLongPart.class);
    public static final EnumProperty<HorizontalLinearConnectionBlock> HORIZONTAL_CONNECTION =
            EnumProperty.m_61587_("horizontal_connection", HorizontalLinearConnectionBlock.class);
    public static final EnumProperty<VerticalLinearConnectionBlock> VERTICAL_CONNECTION =
            EnumProperty.m_61587_("vertical_connection", VerticalLinearConnectionBlock.class);

    /**
     * Yaw of the block's horizontal facing: SOUTH 0, WEST 90, NORTH 180, EAST 270.
     */
    public static float setSeatRotationFromFacing(BlockState state) {
        return state.m_61143_(BlockStateProperties.f_61374_).m_122435_();
    }

    /**
     * Like {@link #setSeatRotationFromFacing}, turned 45 degrees for corner pieces: left shapes
     * toward the counter-clockwise side, right shapes toward the clockwise side.
     */
    public static float setSeatRotationFromShape(BlockState state) {
        float rotation = setSeatRotationFromFacing(state);
        // Blocks without a stair shape keep the plain facing yaw, since reading a property the
        // state lacks throws.
        if (!state.m_61138_(BlockStateProperties.f_61398_)) {
            return rotation;
        }
        return switch (state.m_61143_(BlockStateProperties.f_61398_)) {
            // The result is not wrapped: NORTH (180) with OUTER_LEFT gives 135, and SOUTH (0) with
            // INNER_LEFT gives -45.
            case INNER_LEFT, OUTER_LEFT -> rotation - 45.0F;
            case INNER_RIGHT, OUTER_RIGHT -> rotation + 45.0F;
            default -> rotation;
        };
    }

    /**
     * The stair shape of a corner-capable {@link ConnectingBlock}: a matching neighbour in front
     * turned sideways makes an outer corner, one behind makes an inner corner. Unlike stairs there
     * is no upside-down half, so nothing is flipped.
     */
    public static StairsShape setStairShapeNoFlip(BlockState state, BlockGetter world, BlockPos pos) {
        Direction facing = state.m_61143_(BlockStateProperties.f_61374_);

        // Front is checked first, so when matching neighbours stand both in front and behind, the
        // outer corner wins.
        BlockState front = world.m_8055_(pos.m_121945_(facing));
        if (isConnecting(state, front)) {
            Direction frontFacing = front.m_61143_(BlockStateProperties.f_61374_);
            // Only a neighbour turned across this block's axis forms a corner, and only if the
            // side opposite its facing is free.
            if (frontFacing.m_122434_() != facing.m_122434_() && canTakeShape(state, world, pos, frontFacing.m_122424_())) {
                return frontFacing == facing.m_122428_() ? StairsShape.OUTER_LEFT : StairsShape.OUTER_RIGHT;
            }
        }

        // An inner corner is tried only when the front gave no corner.
        BlockState back = world.m_8055_(pos.m_121945_(facing.m_122424_()));
        if (isConnecting(state, back)) {
            Direction backFacing = back.m_61143_(BlockStateProperties.f_61374_);
            if (backFacing.m_122434_() != facing.m_122434_() && canTakeShape(state, world, pos, backFacing)) {
                return backFacing == facing.m_122428_() ? StairsShape.INNER_LEFT : StairsShape.INNER_RIGHT;
            }
        }

        return StairsShape.STRAIGHT;
    }

    /**
     * A corner is taken only when the side it turns toward does not already hold a matching block
     * with the same facing, which would make this piece part of a straight row.
     */
    private static boolean canTakeShape(BlockState state, BlockGetter world, BlockPos pos, Direction side) {
        BlockState neighbor = world.m_8055_(pos.m_121945_(side));
        // A non-matching neighbour, or a matching one facing another way, leaves the corner free.
        return !isConnecting(state, neighbor)
                || neighbor.m_61143_(BlockStateProperties.f_61374_) != state.m_61143_(BlockStateProperties.f_61374_);
    }

    private static boolean isConnecting(BlockState state, BlockState neighbor) {
        // A matching block without a horizontal facing never counts, so callers can read its
        // facing without a check.
        return state.m_60734_() instanceof ConnectingBlock connectingBlock
                && connectingBlock.isMatchingBlock(neighbor)
                && neighbor.m_61138_(BlockStateProperties.f_61374_);
    }
}
