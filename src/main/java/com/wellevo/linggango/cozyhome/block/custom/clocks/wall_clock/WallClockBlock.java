/*
 * Defines a clock block hung on a wall. FACING is set from the placing player and kept through
 * rotation and mirroring, and it picks one of four thin outline shapes. The model is left to a
 * block entity renderer, and the block entity gets a ticker. The ClockType chosen at construction
 * is kept for the renderer to read.
 */
package com.wellevo.linggango.cozyhome.block.custom.clocks.wall_clock;

import com.wellevo.linggango.cozyhome.block.util.ModBlockEntityTypes;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

/**
 * A clock hung on a wall. Its block entity follows the level's time of day and its renderer draws
 * the hands; the clock type picks the texture.
 */
public class WallClockBlock extends BaseEntityBlock {
    public static final DirectionProperty FACING = BlockStateProperties.f_61374_;

    /**
     * A 12x12 face, 2 pixels thick, against the wall behind the facing.
     */
    private static final VoxelShape NORTH_SHAPE = m_49796_(2, 2, 14, 14, 14, 16);
    /**
     * Each shape is the north one turned: a clock facing SOUTH sits at z 0 to 2, the north edge of
     * the cell, and EAST and WEST take the x edges the same way.
     */
    private static final VoxelShape SOUTH_SHAPE = m_49796_(2, 2, 0, 14, 14, 2);
    private static final VoxelShape EAST_SHAPE = m_49796_(0, 2, 2, 2, 14, 14);
    private static final VoxelShape WEST_SHAPE = m_49796_(14, 2, 2, 16, 14, 14);

    /**
     * Held as the ClockType interface, so any enum implementing it, not only Type, can be given to
     * the constructor.
     */
    private final ClockType clockType;

    public WallClockBlock(ClockType clockType, BlockBehaviour.Properties settings) {
        super(settings);
        this.clockType = clockType;
        // NORTH is only the default state; placement replaces it.
        this.m_49959_(this.m_49965_().m_61090_().m_61124_(FACING, Direction.NORTH));
    }

    public ClockType getClockType() {
        return clockType;
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(FACING);
    }

    /**
     * The face looks back at the player who hung it.
     */
    @Nullable
    @Override
    public BlockState m_5573_(BlockPlaceContext ctx) {
        // A player looking north gets a clock facing SOUTH, whose SOUTH_SHAPE backs onto the north
        // side the player looked at.
        return this.m_49966_().m_61124_(FACING, ctx.m_8125_().m_122424_());
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter world, BlockPos pos, CollisionContext context) {
        return switch (state.m_61143_(FACING)) {
            case SOUTH -> SOUTH_SHAPE;
            case EAST -> EAST_SHAPE;
            case WEST -> WEST_SHAPE;
            // Any facing other than SOUTH, EAST or WEST, NORTH included, falls back to the north
            // shape.
            default -> NORTH_SHAPE;
        };
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        // This render shape leaves the block to its block entity renderer instead of a static
        // block model.
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }

    @Override
    public @Nullable BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new WallClockBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> @Nullable BlockEntityTicker<T> m_142354_(Level world, BlockState state, BlockEntityType<T> type) {
        // The ticker is handed out only when the requested type is the wall clock's own; the level
        // is not checked, so both sides tick.
        return m_152132_(type, ModBlockEntityTypes.WALL_CLOCK_BLOCK_ENTITY, WallClockBlockEntity::tick);
    }

    @Override
    public BlockState m_6843_(BlockState state, Rotation rotation) {
        return state.m_61124_(FACING, rotation.m_55954_(state.m_61143_(FACING)));
    }

    @Override
    public BlockState m_6943_(BlockState state, Mirror mirror) {
        // Mirroring is turned into the rotation it implies for FACING and applied through the
        // state's own rotation.
        return state.m_60717_(mirror.m_54846_(state.m_61143_(FACING)));
    }

    /**
     * Picks the clock's texture in WallClockBlockEntityRenderer.
     */
    public interface ClockType {
    }

    /**
     * Each constant is one ClockType; ModBlocks builds its clocks from the nine wood constants.
     */
    public enum Type implements ClockType {
        OAK, SPRUCE, BIRCH, JUNGLE, ACACIA, DARK_OAK, MANGROVE, CHERRY, BAMBOO, CRIMSON, WARPED,
        QUARTZ, PRINCESS, IRON, GLASS, UNDEAD, OMINOUS
    }
}
