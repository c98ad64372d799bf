/*
 * Turns a painting into a grid of up to six by six blocks. Each block state records which way the
 * painting faces, how far the block is from the master (the top-left block as seen from the
 * front), and whether it is waterlogged. Every part finds the shared PaintingBlockEntity through
 * masterPos and master. When a neighbour changes on the server, intact checks the whole grid
 * against the master's width and height, and if the check fails all remaining parts are removed.
 * Only the master's removal drops the painting item, and the master's flag can stop that drop.
 */
package com.wellevo.linggango.linggango_tweaks.painting;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.decoration.HangingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DiodeBlock;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.SimpleWaterloggedBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.EntityCollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

/**
 * A painting placed as blocks instead of a hanging entity.
 *
 * <p>The painting is a multiblock up to six blocks a side: one master block
 * carrying the {@link PaintingBlockEntity}, the rest remembering their offset
 * from it. {@link #FACING} points away from the wall the painting hangs on.</p>
 */
public class PaintingBlock extends Block implements EntityBlock, SimpleWaterloggedBlock {
    public static final DirectionProperty FACING = BlockStateProperties.f_61374_;
    /** Blocks below the master; the master is 0,0. */
    public static final IntegerProperty DOWN = IntegerProperty.m_61631_("y_offset", 0, 5);
    /** Blocks from the master toward the viewer's right when standing in front of the painting. */
    public static final IntegerProperty RIGHT = IntegerProperty.m_61631_("x_offset", 0, 5);
    public static final BooleanProperty WATERLOGGED = BlockStateProperties.f_61362_;
    /** Largest side length of a painting, in blocks. */
    public static final int MAX_SIZE = 6;

    private static final SoundType SOUND = new SoundType(1.0F, 1.0F,
            SoundEvents.f_12175_, SoundEvents.f_11992_, SoundEvents.f_12176_,
            SoundEvents.f_12634_, SoundEvents.f_12633_);

    /** Thin slabs pressed against the wall behind each facing. */
    private static final Map<Direction, VoxelShape> SHAPES = Map.of(
            Direction.NORTH, Block.m_49796_(0, 0, 15, 16, 16, 16),
            Direction.SOUTH, Block.m_49796_(0, 0, 0, 16, 16, 1),
            Direction.EAST, Block.m_49796_(0, 0, 0, 1, 16, 16),
            Direction.WEST, Block.m_49796_(15, 0, 0, 16, 16, 16));

    public PaintingBlock() {
        // PushReaction.DESTROY makes a piston break a part instead of moving it, so a part never
        // ends up away from the offsets it stores.
        super(BlockBehaviour.Properties.m_284310_()
                .m_284180_(MapColor.f_283808_)
                .m_278166_(PushReaction.DESTROY)
                .m_60955_()
                .m_60966_()
                .m_60918_(SOUND)
                .m_222994_());
        // The default state is a dry master facing north. Conversion overwrites every property
        // when it places a part.
        this.m_49959_(this.f_49792_.m_61090_()
                .m_61124_(FACING, Direction.NORTH)
                .m_61124_(DOWN, 0)
                .m_61124_(RIGHT, 0)
                .m_61124_(WATERLOGGED, false));
    }

    /**
     * Offset 0,0 is the only state that gets a block entity and the only one that can drop the
     * item.
     */
    public static boolean isMaster(BlockState state) {
        return state.m_61143_(DOWN) == 0 && state.m_61143_(RIGHT) == 0;
    }

    /**
     * Moves DOWN blocks back up and RIGHT blocks back toward the master's column. For example, a
     * part with DOWN=2 and RIGHT=1 resolves to two blocks above it and one block back across.
     */
    public static BlockPos masterPos(BlockState state, BlockPos pos) {
        return pos.m_6630_(state.m_61143_(DOWN))
                .m_5484_(state.m_61143_(FACING).m_122427_(), state.m_61143_(RIGHT));
    }

    /**
     * Returns null when the block at the master position holds no PaintingBlockEntity, for example
     * after the master has already been removed. Every caller checks for that case.
     */
    @Nullable
    public static PaintingBlockEntity master(BlockState state, BlockPos pos, BlockGetter level) {
        return level.m_7702_(masterPos(state, pos)) instanceof PaintingBlockEntity master
                ? master : null;
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // All four properties must be declared here, because the default state set in the
        // constructor and conversion both assign them.
        builder.m_61104_(FACING, DOWN, RIGHT, WATERLOGGED);
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        // The slab is looked up by the state's facing. Conversion only places horizontal facings,
        // and each of those four has an entry in SHAPES.
        return SHAPES.get(state.m_61143_(FACING));
    }

    @Override
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        // Only hanging entities collide with the painting; everything else passes through.
        if (ctx instanceof EntityCollisionContext entityContext
                && !(entityContext.m_193113_() instanceof HangingEntity)) {
            return Shapes.m_83040_();
        }
        // Hanging entities, and contexts that are not entity contexts, get the same thin slab as
        // the outline.
        return m_5940_(state, level, pos, ctx);
    }

    @Override
    public FluidState m_5888_(BlockState state) {
        // A waterlogged part reports water as its fluid, so it holds water like any other
        // waterlogged block.
        return state.m_61143_(WATERLOGGED) ? Fluids.f_76193_.m_76068_(false) : super.m_5888_(state);
    }

    @Override
    public BlockState m_7417_(BlockState state, Direction dir, BlockState neighbour,
                              LevelAccessor level, BlockPos pos, BlockPos neighbourPos) {
        if (state.m_61143_(WATERLOGGED)) {
            // Schedules a water update at this position, using water's own tick delay, so water
            // around a waterlogged part keeps flowing.
            level.m_186469_(pos, Fluids.f_76193_, Fluids.f_76193_.m_6718_(level));
        }
        // Only the side opposite FACING is checked, because that is the wall the painting hangs
        // on. A neighbour there that fails the support test and is not a diode removes this part.
        if (dir == state.m_61143_(FACING).m_122424_() && !neighbour.m_280296_()
                && !DiodeBlock.m_52586_(neighbour)) {
            // The wall behind is gone: leave water or air in place of this part.
            return state.m_61143_(WATERLOGGED) ? Blocks.f_49990_.m_49966_()
                    : Blocks.f_50016_.m_49966_();
        }
        // Changes on any other side leave the state as it is.
        return state;
    }

    @Override
    public void m_6861_(BlockState state, Level level, BlockPos pos, Block block,
                        BlockPos fromPos, boolean moving) {
        super.m_6861_(state, level, pos, block, fromPos, moving);
        // The check runs only on the server. Nothing is removed while the whole grid still matches
        // the master.
        if (level.f_46443_ || intact(state, level, pos)) {
            return;
        }
        PaintingBlockEntity master = master(state, pos, level);
        if (master == null) {
            // Without a master there is no list of parts, so only this block is cleared.
            level.m_7471_(pos, false);
            return;
        }
        // A damaged painting takes every remaining part with it.
        for (BlockPos part : master.parts()) {
            // Only cells that still hold this block are cleared, so blocks that replaced a part
            // are left alone. Clearing the master runs the removal logic, which may drop the item.
            if (level.m_8055_(part).m_60713_(this)) {
                level.m_7471_(part, false);
            }
        }
    }

    /**
     * Whether every part of the painting this block belongs to is still in place,
     * facing the same way and carrying the expected offsets.
     */
    private boolean intact(BlockState state, Level level, BlockPos pos) {
        PaintingBlockEntity master = master(state, pos, level);
        if (master == null) {
            return false;
        }
        // Facing comes from the master rather than from the caller's state, so a part that faces
        // another way fails the check.
        Direction facing = master.m_58900_().m_61143_(FACING);
        Direction right = facing.m_122428_();
        BlockPos origin = master.m_58899_();
        for (int down = 0; down < master.height(); down++) {
            for (int across = 0; across < master.width(); across++) {
                BlockState part = level.m_8055_(origin.m_6625_(down).m_5484_(right, across));
                // Each cell must carry exactly its own row and column. For example, in a 2-wide,
                // 1-high painting the second cell must have DOWN=0 and RIGHT=1.
                if (!part.m_60713_(this) || part.m_61143_(FACING) != facing
                        || part.m_61143_(DOWN) != down || part.m_61143_(RIGHT) != across) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void m_5707_(Level level, BlockPos pos, BlockState state, Player player) {
        // No painting item is dropped when a creative player breaks it.
        if (player.m_150110_().f_35937_) {
            // The flag is set on the master before the block is broken, because the master's
            // removal reads it later.
            PaintingBlockEntity master = master(state, pos, level);
            if (master != null) {
                master.keepItem();
            }
        }
        super.m_5707_(level, pos, state, player);
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moving) {
        // Only the master drops the painting item, once for the whole painting.
        if (!level.f_46443_ && !newState.m_60713_(this)
                && isMaster(state) && level.m_7702_(pos) instanceof PaintingBlockEntity master
                && master.dropsItem()) {
            Block.m_49840_(level, pos, new ItemStack(Items.f_42487_));
        }
        super.m_6810_(state, level, pos, newState, moving);
    }

    @Override
    @Nullable
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        // Non-master parts get no block entity and rely on masterPos to reach the shared one.
        return isMaster(state) ? new PaintingBlockEntity(pos, state) : null;
    }

    @Override
    public ItemStack m_7397_(BlockGetter level, BlockPos pos, BlockState state) {
        // Picking any part gives the painting item, because the block has no item of its own.
        return new ItemStack(Items.f_42487_);
    }

    public boolean m_48673_(BlockState state) {
        return true;
    }
}
