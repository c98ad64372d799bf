/*
 * Gives a block one horizontal facing that starts north, is set opposite the placer's horizontal
 * look direction, and follows structure rotation and mirroring.
 */
package com.wellevo.linggango.cozyhome.block.custom.restored;

import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

import org.jetbrains.annotations.Nullable;

/**
 * A block with only a horizontal facing. As for benches, it is placed facing the player who
 * placed it, so a seat's rider looks toward the placer.
 */
public class SimpleHorizontalBlock extends Block {
    public static final DirectionProperty FACING = BlockStateProperties.f_61374_;

    public SimpleHorizontalBlock(BlockBehaviour.Properties settings) {
        super(settings);
        m_49959_(m_49965_().m_61090_().m_61124_(FACING, Direction.NORTH));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(FACING);
    }

    @Nullable
    @Override
    public BlockState m_5573_(BlockPlaceContext ctx) {
        // m_8125_ is the placer's horizontal direction and m_122424_ its opposite, so a player
        // looking north places the block facing south, toward them.
        return this.m_49966_().m_61124_(FACING, ctx.m_8125_().m_122424_());
    }

    @Override
    public BlockState m_6843_(BlockState state, Rotation rotation) {
        // A clockwise quarter turn maps NORTH to EAST; only FACING changes.
        return state.m_61124_(FACING, rotation.m_55954_(state.m_61143_(FACING)));
    }

    @Override
    public BlockState m_6943_(BlockState state, Mirror mirror) {
        // The mirror is turned into a rotation of the current facing, which is then applied
        // through the rotate path above.
        return state.m_60717_(mirror.m_54846_(state.m_61143_(FACING)));
    }
}
