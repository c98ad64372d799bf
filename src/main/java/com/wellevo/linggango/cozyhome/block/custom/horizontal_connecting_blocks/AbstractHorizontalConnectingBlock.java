/*
 * Finds which of the eight horizontal neighbours (four sides, four diagonals) hold this same block
 * and packs the result into one integer block-state property. Placement and each shape update
 * rebuild a bitmask in withConnections and store it as a compact index through INDEX. is() turns
 * the index back into bits through MASKS, and rotation and mirroring remap those bits the same
 * way. Waterlogging is tracked alongside and makes the block hold a water source.
 */
package com.wellevo.linggango.cozyhome.block.custom.horizontal_connecting_blocks;

import com.wellevo.linggango.cozyhome.block.util.interfaces.AllSidesConnectingBlock;

import java.util.function.UnaryOperator;
import java.util.stream.IntStream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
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
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;

import org.jetbrains.annotations.Nullable;

/**
 * Connects to matching neighbours on the four horizontal sides and on the four
 * corners between them. A corner bit is kept only when both of its adjacent sides
 * are connected; each such normalized mask is stored by its index in the
 * {@code connection} property, and {@link #is(BlockState, int)} reads the bits back.
 */
public abstract class AbstractHorizontalConnectingBlock extends Block implements SimpleWaterloggedBlock, AllSidesConnectingBlock {

    /**
     * Side bits; a connection mask is an OR of these and the corner bits below, so 0..255 covers
     * every raw combination.
     */
    public static final int NORTH = 1 << 0, EAST = 1 << 1, SOUTH = 1 << 2, WEST = 1 << 3;
    public static final int NORTH_EAST = 1 << 4, NORTH_WEST = 1 << 5, SOUTH_EAST = 1 << 6, SOUTH_WEST = 1 << 7;

    /**
     * Each pair names the two sides that bound one corner; corner(a, b) turns a pair into its bit
     * in either order.
     */
    private static final Direction[][] CORNERS = {
            {Direction.NORTH, Direction.EAST}, {Direction.NORTH, Direction.WEST},
            {Direction.SOUTH, Direction.EAST}, {Direction.SOUTH, Direction.WEST},
    };
    /**
     * Keeps only masks with no orphan corner bit. Counting side subsets by how many adjacent pairs
     * they complete gives 1+4+10+16+16 = 47 entries, so the property needs 47 values instead of
     * 256. Mask 0 comes first, so index 0 means no connections.
     */
    private static final int[] MASKS = IntStream.range(0, 256).filter(m -> m == normalize(m)).toArray();
    /**
     * Filled by the static block below; slots for masks that are not normalized stay 0, so a mask
     * must be normalized before it is looked up.
     */
    private static final int[] INDEX = new int[256];

    public static final IntegerProperty CONNECTION = IntegerProperty.m_61631_("connection", 0, MASKS.length - 1);
    public static final BooleanProperty WATERLOGGED = BlockStateProperties.f_61362_;

    static {
        for (int i = 0; i < MASKS.length; i++) INDEX[MASKS[i]] = i;
    }

    public AbstractHorizontalConnectingBlock(BlockBehaviour.Properties settings) {
        super(settings);
        // Default state: index 0, which is the empty mask, and not waterlogged.
        m_49959_(f_49792_.m_61090_().m_61124_(CONNECTION, 0).m_61124_(WATERLOGGED, false));
    }

    @Override
    public void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(CONNECTION, WATERLOGGED);
    }

    /**
     * bit is one of the constants above, e.g. is(state, EAST); the stored index is first turned
     * back into its full mask.
     */
    public static boolean is(BlockState state, int bit) { return (MASKS[state.m_61143_(CONNECTION)] & bit) != 0; }

    /** A corner survives only when both of its adjacent sides are present (rotation-stable). */
    private static int normalize(int mask) {
        for (Direction[] c : CORNERS) {
            int s = side(c[0]) | side(c[1]);
            // Example: mask NORTH|NORTH_EAST = 17; for the north-east pair s = 3 and 17 & 3 = 1,
            // so bit 16 is cleared and 1 remains.
            if ((mask & s) != s) mask &= ~corner(c[0], c[1]);
        }
        return mask;
    }

    private static int side(Direction d) {
        return switch (d) {
            case NORTH -> NORTH;
            case EAST -> EAST;
            case SOUTH -> SOUTH;
            case WEST -> WEST;
            default -> throw new IllegalArgumentException(d.m_122433_());
        };
    }

    private static int corner(Direction a, Direction b) {
        int s = side(a) | side(b);
        // Any pair other than the first three falls through to SOUTH_WEST, so callers pass only
        // adjacent pairs taken from CORNERS or from their transforms.
        return s == (NORTH | EAST) ? NORTH_EAST : s == (NORTH | WEST) ? NORTH_WEST : s == (SOUTH | EAST) ? SOUTH_EAST : SOUTH_WEST;
    }

    private BlockState withConnections(BlockState state, LevelAccessor world, BlockPos pos) {
        int mask = 0;
        for (Direction d : Direction.Plane.HORIZONTAL)
            if (isMatchingBlock(state, world.m_8055_(pos.m_121945_(d)))) mask |= side(d);
        for (Direction[] c : CORNERS) {
            int s = side(c[0]) | side(c[1]);
            // A diagonal is checked only when both of its sides already matched, which keeps the
            // mask normalized so INDEX returns its real index; the diagonal cell is reached by
            // stepping c[0] and then c[1].
            if ((mask & s) == s && isMatchingBlock(state, world.m_8055_(pos.m_121945_(c[0]).m_121945_(c[1]))))
                mask |= corner(c[0], c[1]);
        }
        return state.m_61124_(CONNECTION, INDEX[mask]);
    }

    /** Re-derive the packed tag after a rotation/mirror, which remaps the set bits. */
    private static BlockState remap(BlockState state, UnaryOperator<Direction> transform) {
        int old = MASKS[state.m_61143_(CONNECTION)];
        int mask = 0;
        for (Direction d : Direction.Plane.HORIZONTAL)
            if ((old & side(d)) != 0) mask |= side(transform.apply(d));
        // Rotation and mirroring keep adjacent sides adjacent, so each corner lands on the corner
        // of its moved sides and the mask stays normalized; a clockwise turn sends NORTH to EAST
        // and EAST to SOUTH, so NORTH_EAST becomes SOUTH_EAST.
        for (Direction[] c : CORNERS)
            if ((old & corner(c[0], c[1])) != 0)
                mask |= corner(transform.apply(c[0]), transform.apply(c[1]));
        return state.m_61124_(CONNECTION, INDEX[mask]);
    }

    @Override
    public @Nullable BlockState m_5573_(BlockPlaceContext ctx) {
        FluidState fluidState = ctx.m_43725_().m_6425_(ctx.m_8083_());
        // Waterlogged only when the fluid already at the placement position is water.
        return withConnections(this.m_49966_(), ctx.m_43725_(), ctx.m_8083_())
                .m_61124_(WATERLOGGED, fluidState.m_76152_() == Fluids.f_76193_);
    }

    @Override
    public BlockState m_7417_(BlockState state, Direction direction, BlockState neighborState, LevelAccessor world, BlockPos pos, BlockPos neighborPos) {
        // Schedules a water tick so the held water keeps flowing after the update.
        if (state.m_61143_(WATERLOGGED)) world.m_186469_(pos, Fluids.f_76193_, Fluids.f_76193_.m_6718_(world));
        // Rechecks all eight neighbours, not just the side given by direction.
        return withConnections(state, world, pos);
    }

    @Override
    public boolean isMatchingBlock(BlockState state, BlockState targetState) { return targetState.m_60734_() == this; }

    @Override
    public FluidState m_5888_(BlockState state) {
        // A waterlogged state reports a still water source; otherwise the parent's fluid is used.
        return state.m_61143_(WATERLOGGED) ? Fluids.f_76193_.m_76068_(false) : super.m_5888_(state);
    }

    @Override
    public BlockState m_6843_(BlockState state, Rotation rotation) {
        // Rotation.NONE returns the state unchanged; other rotations remap the stored bits.
        return rotation == Rotation.NONE ? state : remap(state, rotation::m_55954_);
    }

    @Override
    public BlockState m_6943_(BlockState state, Mirror mirror) {
        return mirror == Mirror.NONE ? state : remap(state, mirror::m_54848_);
    }
}
