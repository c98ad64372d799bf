package com.wellevo.linggango.linggango_tweaks.tweak.ward;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * The light a flare lantern places around itself (see {@link FlareLanternBlockEntity}): it gives
 * light only, with no model, no outline and nothing to collide with, so it can be walked through
 * and replaced like air.
 */
public class FlareLightBlock extends Block {

    public FlareLightBlock(Properties properties) {
        super(properties);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        // Nothing is drawn for this block, so only its light shows.
        return RenderShape.INVISIBLE;
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Gives the same shape for every state, position and context, so placement never changes
        // it.
        return Shapes.m_83040_();
    }
}
