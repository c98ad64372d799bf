/*
 * Builds the outline shape of a connecting stump from its connection bits: a full-width top slab
 * over a lower body that is 8 by 8 in the centre and stretches to the block edge on each connected
 * side, with each 4 by 4 corner cut away unless its diagonal also connects.
 */
package com.wellevo.linggango.cozyhome.block.custom.horizontal_connecting_blocks;

import com.wellevo.linggango.cozyhome.block.util.interfaces.ConnectingBlock;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.BooleanOp;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * A stump with a full-width top slab; its lower part reaches out toward each
 * connected side and fills a corner only when that corner connects as well.
 */
public class LargeStumpBlock extends AbstractHorizontalConnectingBlock implements ConnectingBlock {

    public static final VoxelShape TOP = m_49796_(0, 10, 0, 16, 16, 16);

    public LargeStumpBlock(BlockBehaviour.Properties settings) { super(settings); }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter world, BlockPos pos, CollisionContext context) {
        VoxelShape voxelShape = TOP;
        // Literal bits match the parent's constants: 8 WEST, 1 NORTH, 2 EAST, 4 SOUTH, in
        // sixteenths of a block. With only NORTH and EAST set, the body spans x 4..16 and z 0..12.
        voxelShape = Shapes.m_83110_(voxelShape, m_49796_(is(state, 8) ? 0 : 4, 0, is(state, 1) ? 0 : 4, is(state, 2) ? 16 : 12, 10, is(state, 4) ? 16 : 12));
        // ONLY_FIRST subtracts the box; 16 is NORTH_EAST, so the example above loses x 12..16, z
        // 0..4 and becomes an L, while cutting where no body reaches changes nothing.
        if (!is(state, 16)) voxelShape = Shapes.m_83148_(voxelShape, m_49796_(12, 0, 0, 16, 10, 4), BooleanOp.f_82685_);
        if (!is(state, 32)) voxelShape = Shapes.m_83148_(voxelShape, m_49796_(0, 0, 0, 4, 10, 4), BooleanOp.f_82685_);
        if (!is(state, 64)) voxelShape = Shapes.m_83148_(voxelShape, m_49796_(12, 0, 12, 16, 10, 16), BooleanOp.f_82685_);
        if (!is(state, 128)) voxelShape = Shapes.m_83148_(voxelShape, m_49796_(0, 0, 12, 4, 10, 16), BooleanOp.f_82685_);
        return voxelShape;
    }

    @Override
    public boolean isMatchingBlock(BlockState targetState) { return targetState.m_60734_() instanceof LargeStumpBlock; }
}
