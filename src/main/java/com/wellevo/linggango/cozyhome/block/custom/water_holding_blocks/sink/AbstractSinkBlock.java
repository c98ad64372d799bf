/*
 * Shared behaviour for sink blocks. Each sink is a single block whose liquid lives in CONTAINS.
 * While the tap (TRIGGERED) is on, the shared water-holding tick fills it from a source below it
 * or behind the basin. Using it tries the tap toggle first, then soap, then draining with an empty
 * hand. Subclasses only supply the block entity, and the ticker here passes whatever water-holding
 * entity they return to the shared tick.
 */
package com.wellevo.linggango.cozyhome.block.custom.water_holding_blocks.sink;

import com.wellevo.linggango.cozyhome.block.custom.water_holding_blocks.AbstractWaterHoldingBlockEntity;
import com.wellevo.linggango.cozyhome.block.util.ModLiquidCompat;
import com.wellevo.linggango.cozyhome.block.util.ModProperties;
import com.wellevo.linggango.cozyhome.block.util.enums.ContainsBlock;
import com.wellevo.linggango.cozyhome.block.util.interfaces.WaterHoldingBlock;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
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
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

/**
 * A sink: turned on by a sneaking player (TRIGGERED), it pulls liquid from a source block below
 * it or behind it, one fill every 20 ticks of pouring (see AbstractWaterHoldingBlockEntity). An
 * empty hand drains a filled sink.
 */
public abstract class AbstractSinkBlock extends BaseEntityBlock implements WaterHoldingBlock {
    public static final DirectionProperty FACING = BlockStateProperties.f_61374_;
    public static final BooleanProperty TRIGGERED = BlockStateProperties.f_61360_;
    public static final EnumProperty<ContainsBlock> CONTAINS = ModProperties.CONTAINS;

    protected AbstractSinkBlock(BlockBehaviour.Properties settings) {
        super(settings);
        // Default is north-facing, tap off and empty; placement only replaces FACING.
        this.m_49959_(this.m_49965_().m_61090_()
                .m_61124_(FACING, Direction.NORTH)
                .m_61124_(TRIGGERED, false)
                .m_61124_(CONTAINS, ContainsBlock.NONE));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(FACING, TRIGGERED, CONTAINS);
    }

    /**
     * The basin faces the player who placed it.
     */
    @Nullable
    @Override
    public BlockState m_5573_(BlockPlaceContext ctx) {
        // Example: a player looking north places a sink facing SOUTH, turned toward them.
        return this.m_49966_().m_61124_(FACING, ctx.m_8125_().m_122424_());
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level world, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // Toggling is checked first, so a sneaking player switches the tap instead of draining the
        // sink or adding soap.
        InteractionResult toggled = WaterHoldingBlock.toggleSwitch(state, world, pos, player);
        if (toggled != InteractionResult.PASS) {
            return toggled;
        }
        ItemStack held = player.m_21120_(hand);
        if (WaterHoldingBlock.trySoup(held.m_41720_(), world, pos, player, hand, state.m_61143_(CONTAINS))) {
            return InteractionResult.SUCCESS;
        }
        // Draining needs an empty hand and a sink that holds something. Any other use that reaches
        // this point passes on to other handlers.
        if (held.m_41619_() && state.m_61143_(CONTAINS) != ContainsBlock.NONE) {
            removeLiquid(state, world, pos);
            return InteractionResult.SUCCESS;
        }
        return InteractionResult.PASS;
    }

    @Override
    public float getLiquidLevelHeight(BlockState state) {
        // 13/16 of a block.
        return 0.8125F;
    }

    /**
     * Pipes come from below and from the wall behind the basin.
     */
    @Override
    public List<Direction> getDirectionsToPull(BlockState state) {
        // Example: FACING SOUTH pulls from below and from NORTH, the side behind the basin.
        return List.of(Direction.DOWN, state.m_61143_(FACING).m_122424_());
    }

    @Override
    public List<BlockPos> getPositionsToPull(BlockState state, Level world, BlockPos pos) {
        // Positions follow the order of the directions, with the block below first.
        return getDirectionsToPull(state).stream().map(pos::m_121945_).toList();
    }

    @Override
    public boolean isFull(BlockState state) {
        // Any liquid counts as full; a sink holds one fill or nothing.
        return state.m_61143_(CONTAINS) != ContainsBlock.NONE;
    }

    /**
     * The sink takes the source's liquid; the source block itself stays.
     */
    @Override
    public void addLiquid(BlockState state, Level level, BlockPos pos, BlockState sourceState, BlockPos sourcePos) {
        // A state that is not a known liquid maps to NONE and leaves the sink empty.
        level.m_7731_(pos, state.m_61124_(CONTAINS, ModLiquidCompat.getLiquidFromSource(sourceState)), 3);
    }

    @Override
    public void removeLiquid(BlockState state, Level level, BlockPos pos) {
        level.m_7731_(pos, state.m_61124_(CONTAINS, ContainsBlock.NONE), 3);
    }

    @Override
    public <T extends BlockEntity> @Nullable BlockEntityTicker<T> m_142354_(Level world, BlockState state, BlockEntityType<T> type) {
        // Returned for every world and type; the instanceof check skips block entities that are
        // not water-holding.
        return (tickWorld, tickPos, tickState, blockEntity) -> {
            if (blockEntity instanceof AbstractWaterHoldingBlockEntity waterHolding) {
                AbstractWaterHoldingBlockEntity.tick(tickWorld, tickPos, tickState, waterHolding);
            }
        };
    }

    @Override
    public BlockState m_6843_(BlockState state, Rotation rotation) {
        // Only FACING changes; the tap state and the contents are kept.
        return state.m_61124_(FACING, rotation.m_55954_(state.m_61143_(FACING)));
    }

    @Override
    public BlockState m_6943_(BlockState state, Mirror mirror) {
        return state.m_60717_(mirror.m_54846_(state.m_61143_(FACING)));
    }
}
