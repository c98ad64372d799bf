/*
 * Replaces the face-hiding check of mangrove roots with LeafCullingHandler.isRootSideHidden, so
 * the neighbour state alone decides. The block's own state and the direction are ignored. Priority
 * 1900 sets this mixin's order among others on the same class.
 */
package com.wellevo.linggango.linggango_tweaks.mixin.minecraft;

import com.wellevo.linggango.linggango_tweaks.tweak.minecraft.LeafCullingHandler;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.MangroveRootsBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;

@Mixin(value = MangroveRootsBlock.class, priority = 1900)
public abstract class MangroveRootsCullMixin extends Block {

	/**
	 * Required only to compile as a subclass of Block.
	 */
	public MangroveRootsCullMixin(BlockBehaviour.Properties properties) {
		super(properties);
	}

	@Override
	public boolean m_6104_(BlockState state, BlockState neighborState, Direction direction) {
		return LeafCullingHandler.isRootSideHidden(neighborState);
	}
}
