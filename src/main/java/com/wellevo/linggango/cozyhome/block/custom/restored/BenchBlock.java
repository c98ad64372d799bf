/*
 * A waterloggable bench seat that links up with benches facing the same way on either side of it.
 * Placement turns it toward the player and sets waterlogging from the water already at the spot.
 * getConnection then checks the two side neighbours to pick SINGLE, LEFT, RIGHT or MIDDLE, and
 * every neighbour change repeats that check, so a row re-links as benches are added or removed.
 * Both shape queries come from getShape, which holds one precomputed shape per facing. Using the
 * block goes to SeatBlock.sitDown, with getSeatRotation and getSeatHeight supplying this block's
 * seat values.
 */
package com.wellevo.linggango.cozyhome.block.custom.restored;

import com.wellevo.linggango.cozyhome.block.util.ModProperties;
import com.wellevo.linggango.cozyhome.block.util.enums.HorizontalLinearConnectionBlock;
import com.wellevo.linggango.cozyhome.block.util.interfaces.SeatBlock;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.SimpleWaterloggedBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

public class BenchBlock extends Block implements SeatBlock, SimpleWaterloggedBlock {
    public static final DirectionProperty FACING = BlockStateProperties.f_61374_;
    /**
     * Kept in step with the side neighbours by getConnection at placement and after each neighbour
     * change.
     */
    public static final EnumProperty<HorizontalLinearConnectionBlock> HORIZONTAL_CONNECTION = ModProperties.HORIZONTAL_CONNECTION;
    /**
     * Only ever set false in this class, at construction and at placement.
     */
    public static final BooleanProperty TRIGGERED = BlockStateProperties.f_61360_;
    public static final BooleanProperty WATERLOGGED = BlockStateProperties.f_61362_;

    /**
     * Shapes are in pixel units of 0–16 per block: a full-width seat slab at height 6–9, a
     * backrest rising to 19 so it pokes three pixels above the block, and four 3x3 legs. For NORTH
     * the backrest sits at z 13–15.
     */
    private static final VoxelShape NORTH_SHAPE = Shapes.m_83124_(
            Block.m_49796_(0, 6, 1, 16, 9, 15),
            Block.m_49796_(0, 9, 13, 16, 19, 15),
            Block.m_49796_(1, 0, 2, 4, 6, 5),
            Block.m_49796_(12, 0, 2, 15, 6, 5),
            Block.m_49796_(1, 0, 11, 4, 6, 14),
            Block.m_49796_(12, 0, 11, 15, 6, 14)
    );

    /**
     * Same parts as NORTH, but with the backrest moved to z 1–3.
     */
    private static final VoxelShape SOUTH_SHAPE = Shapes.m_83124_(
            Block.m_49796_(0, 6, 1, 16, 9, 15),
            Block.m_49796_(0, 9, 1, 16, 19, 3),
            Block.m_49796_(1, 0, 2, 4, 6, 5),
            Block.m_49796_(12, 0, 2, 15, 6, 5),
            Block.m_49796_(1, 0, 11, 4, 6, 14),
            Block.m_49796_(12, 0, 11, 15, 6, 14)
    );

    /**
     * East and west swap the x and z spans of the seat and legs; EAST puts the backrest at x 1–3.
     */
    private static final VoxelShape EAST_SHAPE = Shapes.m_83124_(
            Block.m_49796_(1, 6, 0, 15, 9, 16),
            Block.m_49796_(1, 9, 0, 3, 19, 16),
            Block.m_49796_(2, 0, 1, 5, 6, 4),
            Block.m_49796_(11, 0, 1, 14, 6, 4),
            Block.m_49796_(2, 0, 12, 5, 6, 15),
            Block.m_49796_(11, 0, 12, 14, 6, 15)
    );

    /**
     * WEST puts the backrest at x 13–15.
     */
    private static final VoxelShape WEST_SHAPE = Shapes.m_83124_(
            Block.m_49796_(1, 6, 0, 15, 9, 16),
            Block.m_49796_(13, 9, 0, 15, 19, 16),
            Block.m_49796_(2, 0, 1, 5, 6, 4),
            Block.m_49796_(11, 0, 1, 14, 6, 4),
            Block.m_49796_(2, 0, 12, 5, 6, 15),
            Block.m_49796_(11, 0, 12, 14, 6, 15)
    );

    /**
     * The default state is a lone, dry, north-facing bench; placement overrides each of these
     * values.
     */
    public BenchBlock(BlockBehaviour.Properties settings) {
        super(settings);
        m_49959_(m_49965_().m_61090_()
                .m_61124_(FACING, Direction.NORTH)
                .m_61124_(HORIZONTAL_CONNECTION, HorizontalLinearConnectionBlock.SINGLE)
                .m_61124_(TRIGGERED, false)
                .m_61124_(WATERLOGGED, false));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // All four properties must be declared here, or setting them in the constructor and at
        // placement would fail for an unknown property.
        builder.m_61104_(FACING, HORIZONTAL_CONNECTION, TRIGGERED, WATERLOGGED);
    }

    @Nullable
    @Override
    public BlockState m_5573_(BlockPlaceContext ctx) {
        // Reads the fluid already at the target position, so a bench placed into water starts
        // waterlogged.
        FluidState fluidState = ctx.m_43725_().m_6425_(ctx.m_8083_());
        // Facing is the opposite of the player's horizontal direction, so a player looking north
        // places a bench that faces south, toward them.
        BlockState blockState = this.m_49966_()
                .m_61124_(FACING, ctx.m_8125_().m_122424_())
                .m_61124_(TRIGGERED, false)
                .m_61124_(WATERLOGGED, fluidState.m_76152_() == Fluids.f_76193_);

        // The connection is worked out only after facing is set, because getConnection matches
        // neighbours against this bench's facing.
        return blockState.m_61124_(HORIZONTAL_CONNECTION, getConnection(blockState, ctx.m_43725_(), ctx.m_8083_()));
    }

    @Override
    public BlockState m_7417_(BlockState state, Direction direction, BlockState neighborState, LevelAccessor world,
                              BlockPos pos, BlockPos neighborPos) {
        if (state.m_61143_(WATERLOGGED)) {
            // A waterlogged bench schedules a water tick at the fluid's own delay, so the water
            // keeps flowing after the neighbour change.
            world.m_186469_(pos, Fluids.f_76193_, Fluids.f_76193_.m_6718_(world));
        }

        // Recomputed whichever direction changed; both side neighbours are read from the world
        // again each time.
        return state.m_61124_(HORIZONTAL_CONNECTION, getConnection(state, world, pos));
    }

    /**
     * Sides are taken relative to the facing: for a NORTH bench, clockwise is EAST and
     * counter-clockwise is WEST. With a matching bench only to the east it gets LEFT, only to the
     * west RIGHT, on both sides MIDDLE, and with neither SINGLE.
     */
    private static HorizontalLinearConnectionBlock getConnection(BlockState state, LevelAccessor world, BlockPos pos) {
        Direction direction = state.m_61143_(FACING);
        Direction clockwise = direction.m_122427_();
        Direction counterClockwise = direction.m_122428_();

        boolean hasClockwise = isMatchingBench(world.m_8055_(pos.m_121945_(clockwise)), direction);
        boolean hasCounterClockwise = isMatchingBench(world.m_8055_(pos.m_121945_(counterClockwise)),
                direction);

        if (hasClockwise && hasCounterClockwise) {
            return HorizontalLinearConnectionBlock.MIDDLE;
        }
        if (hasClockwise) {
            return HorizontalLinearConnectionBlock.LEFT;
        }
        if (hasCounterClockwise) {
            return HorizontalLinearConnectionBlock.RIGHT;
        }
        return HorizontalLinearConnectionBlock.SINGLE;
    }

    private static boolean isMatchingBench(BlockState state, Direction facing) {
        // A neighbour counts only if it is a BenchBlock with the same facing. The m_61138_ check
        // guards the property read, and adjacent benches facing other ways stay unlinked.
        return state.m_60734_() instanceof BenchBlock
                && state.m_61138_(FACING)
                && state.m_61143_(FACING) == facing;
    }

    private static VoxelShape getShape(BlockState state) {
        // Any facing other than SOUTH, EAST or WEST falls back to the north shape.
        return switch (state.m_61143_(FACING)) {
            case SOUTH -> SOUTH_SHAPE;
            case EAST -> EAST_SHAPE;
            case WEST -> WEST_SHAPE;
            default -> NORTH_SHAPE;
        };
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter world, BlockPos pos, CollisionContext context) {
        // This and the next shape method return the same per-facing shape, so the two shape
        // queries always agree.
        return getShape(state);
    }

    @Override
    public VoxelShape m_5939_(BlockState state, BlockGetter world, BlockPos pos, CollisionContext context) {
        return getShape(state);
    }

    @Override
    public VoxelShape m_7952_(BlockState state, BlockGetter world, BlockPos pos) {
        return Shapes.m_83040_();
    }

    @Override
    public boolean m_7923_(BlockState state) {
        return true;
    }

    @Override
    public FluidState m_5888_(BlockState state) {
        // While waterlogged the bench reports a water source state; otherwise it defers to the
        // parent's fluid state.
        return state.m_61143_(WATERLOGGED) ? Fluids.f_76193_.m_76068_(false) : super.m_5888_(state);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level world, BlockPos pos, Player player,
                                     InteractionHand hand, BlockHitResult hit) {
        // Any use, whatever the hand holds, goes straight to sitDown.
        return SeatBlock.sitDown(state, world, pos, player);
    }

    @Override
    public float getSeatRotation(BlockState state, Level world, BlockPos pos) {
        // The facing as a yaw angle in degrees, e.g. SOUTH gives 0 and NORTH 180.
        return state.m_61143_(FACING).m_122435_();
    }

    @Override
    public float getSeatHeight(BlockState state) {
        // One fixed height for every bench, unlike SimpleSeatBlock, which takes its height in its
        // constructor.
        return 0.55F;
    }

    @Override
    public BlockState m_6843_(BlockState state, Rotation rotation) {
        // Only FACING turns; the connection stays as it is until the next neighbour update
        // recomputes it.
        return state.m_61124_(FACING, rotation.m_55954_(state.m_61143_(FACING)));
    }

    @Override
    public BlockState m_6943_(BlockState state, Mirror mirror) {
        // Mirroring turns the mirror into the rotation it implies for the current facing, then
        // applies it through the rotate method above.
        return state.m_60717_(mirror.m_54846_(state.m_61143_(FACING)));
    }
}
