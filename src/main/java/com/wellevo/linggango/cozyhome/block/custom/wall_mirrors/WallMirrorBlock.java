/*
 * Defines a thin, waterloggable panel that hangs on a wall, faces one of four horizontal
 * directions, and needs a block behind it that passes m_280296_. Placement tries the context's
 * directions in order until one puts the panel's back against such a block. On each neighbor
 * update, the block turns to air if its backing is gone and schedules a water tick if waterlogged.
 * It also rewrites its own connection value from the matching panels directly above and below.
 * Rotation and mirroring only remap the facing.
 */
package com.wellevo.linggango.cozyhome.block.custom.wall_mirrors;

import com.wellevo.linggango.cozyhome.block.util.ModProperties;
import com.wellevo.linggango.cozyhome.block.util.enums.VerticalLinearConnectionBlock;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.SimpleWaterloggedBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

public class WallMirrorBlock extends HorizontalDirectionalBlock implements SimpleWaterloggedBlock {
    public static final BooleanProperty WATERLOGGED = BlockStateProperties.f_61362_;
    public static final EnumProperty<VerticalLinearConnectionBlock> STACKABLE_BLOCK = ModProperties.VERTICAL_CONNECTION;

    // Thin panel shapes against the wall, one per facing
    public static final VoxelShape WEST_SHAPE = Shapes.m_83124_(
            Block.m_49796_(14, 00, 0, 16, 16, 16));
    public static final VoxelShape NORTH_SHAPE = Shapes.m_83124_(
            Block.m_49796_(0, 00, 14, 16, 16, 16));
    public static final VoxelShape EAST_SHAPE = Shapes.m_83124_(
            Block.m_49796_(00, 00, 0, 2, 16, 16));
    public static final VoxelShape SOUTH_SHAPE = Shapes.m_83124_(
            Block.m_49796_(00, 00, 00, 16, 16, 2));

    public WallMirrorBlock(BlockBehaviour.Properties settings) {
        super(settings);
        // The default state is NORTH, SINGLE and not waterlogged. m_7926_ must register all three
        // properties for these sets to work.
        this.m_49959_(this.f_49792_.m_61090_()
                .m_61124_(f_54117_, Direction.NORTH)
                .m_61124_(STACKABLE_BLOCK, VerticalLinearConnectionBlock.SINGLE)
                .m_61124_(WATERLOGGED, false));
    }

    /**
     * The switch covers the four values a horizontal facing can hold and returns the matching
     * panel.
     */
    public VoxelShape m_5940_(BlockState state, BlockGetter world, BlockPos pos, CollisionContext context) {
        VoxelShape shape = null;
        switch (state.m_61143_(f_54117_)) {
            case NORTH -> shape = NORTH_SHAPE;
            case SOUTH -> shape = SOUTH_SHAPE;
            case EAST -> shape = EAST_SHAPE;
            case WEST -> shape = WEST_SHAPE;
        }
        return shape;
    }

    @Override
    public void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(f_54117_, STACKABLE_BLOCK, WATERLOGGED);
    }

    @Override
    public boolean m_7898_(BlockState state, LevelReader world, BlockPos pos) {
        // Looks one step behind the panel, opposite its facing; a SOUTH-facing panel checks the
        // block to its north.
        return world.m_8055_(pos.m_121945_(state.m_61143_(f_54117_).m_122424_())).m_280296_();
    }

    @Nullable
    @Override
    public BlockState m_5573_(BlockPlaceContext ctx) {
        BlockState state = this.m_49966_();
        FluidState fluidState = ctx.m_43725_().m_6425_(ctx.m_8083_());
        LevelReader level = ctx.m_43725_();
        BlockPos pos = ctx.m_8083_();

        // If the block is placed on a wall, with a valid direction
        for (Direction direction : ctx.m_6232_()) {
            if (direction.m_122434_().m_122479_()) {
                // Example: the first direction is NORTH, so the facing is SOUTH and the panel's
                // back is checked against the block to the north.
                Direction facing = direction.m_122424_(); // Ensure the block is facing the wall
                // A facing that fails the survival check is overwritten on the next pass, so only
                // a passing facing is ever returned.
                state = state.m_61124_(f_54117_, facing);

                if (state.m_60710_(level, pos)) {
                    // The panel starts waterlogged only when the fluid at its position is of type
                    // Fluids.f_76193_; other fluids leave it dry.
                    return state.m_61124_(WATERLOGGED, fluidState.m_76152_() == Fluids.f_76193_);
                }
            }
        }

        return null; // Return null if the block can't be placed
    }

    @Override
    public BlockState m_7417_(BlockState state, Direction direction, BlockState neighborState, LevelAccessor world, BlockPos pos, BlockPos neighborPos) {
        // When the opposite of the update direction equals the facing, the change came from the
        // backing block. Only that side can take away support, so other sides skip the check.
        if (direction.m_122424_() == state.m_61143_(f_54117_) && !state.m_60710_(world, pos)) {
            return Blocks.f_50016_.m_49966_();
        }

        if (state.m_61143_(WATERLOGGED)) {
            // Scheduling a tick for the held water lets it keep spreading, using its own tick
            // delay.
            world.m_186469_(pos, Fluids.f_76193_, Fluids.f_76193_.m_6718_(world));
        }

        // Update the linear connection state
        updateStackableState(world, pos, state);

        return super.m_7417_(state, direction, neighborState, world, pos, neighborPos);
    }

    private void updateStackableState(LevelAccessor world, BlockPos pos, BlockState state) {
        BlockPos above = pos.m_7494_();
        BlockPos below = pos.m_7495_();

        BlockState aboveState = world.m_8055_(above);
        BlockState belowState = world.m_8055_(below);

        VerticalLinearConnectionBlock connection = getLinearConnectionBlockType(state, aboveState, belowState);
        BlockState newState = state.m_61124_(STACKABLE_BLOCK, connection);

        world.m_7731_(pos, newState, 3);
    }

    private VerticalLinearConnectionBlock getLinearConnectionBlockType(BlockState state, BlockState blockAbove, BlockState blockBelow) {
        // The block type is compared first, so f_54117_ is read only from states of this same
        // block. The facing must also match, so panels on different walls do not join.
        boolean hasAbove = blockAbove.m_60734_() == state.m_60734_() && blockAbove.m_61143_(f_54117_) == state.m_61143_(f_54117_);
        boolean hasBelow = blockBelow.m_60734_() == state.m_60734_() && blockBelow.m_61143_(f_54117_) == state.m_61143_(f_54117_);

        // Example: in a column of three north-facing panels, the bottom one is TAIL, the middle
        // one is MIDDLE and the top one is HEAD. A lone panel, or one whose neighbors face
        // elsewhere, is SINGLE.
        if (hasAbove && hasBelow) {
            return VerticalLinearConnectionBlock.MIDDLE;
        } else if (hasAbove) {
            return VerticalLinearConnectionBlock.TAIL;
        } else if (hasBelow) {
            return VerticalLinearConnectionBlock.HEAD;
        } else {
            return VerticalLinearConnectionBlock.SINGLE;
        }
    }

    @Override
    public FluidState m_5888_(BlockState state) {
        // A waterlogged panel reports non-falling water of type Fluids.f_76193_; otherwise the
        // base fluid state is used.
        return state.m_61143_(WATERLOGGED) ? Fluids.f_76193_.m_76068_(false) : super.m_5888_(state);
    }

    @Override
    public BlockState m_6843_(BlockState state, Rotation rotation) {
        return state.m_61124_(f_54117_, rotation.m_55954_(state.m_61143_(f_54117_)));
    }

    @Override
    public BlockState m_6943_(BlockState state, Mirror mirror) {
        // The mirror is turned into a rotation from the current facing, and that rotation is
        // applied to the whole state.
        return state.m_60717_(mirror.m_54846_(state.m_61143_(f_54117_)));
    }
}
