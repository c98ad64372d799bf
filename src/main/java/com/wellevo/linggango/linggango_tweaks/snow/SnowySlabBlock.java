/*
 * A snow-covered block with a fixed bottom-half outline and no state properties, whose random
 * ticks, flooding, loot and destroy progress are handled by the Snow helpers. It accepts only
 * Fluids.f_76193_ as a fluid, and its properties and fallback() both come from Blocks.f_50398_.
 */
package com.wellevo.linggango.linggango_tweaks.snow;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LiquidBlockContainer;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.pathfinder.PathComputationType;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/** Snow-covered bottom slab. */
public final class SnowySlabBlock extends Block implements SnowCover, LiquidBlockContainer {
	/**
	 * The box runs from 0 to 8 of 16 units high over the full footprint and is returned for every
	 * state.
	 */
	private static final VoxelShape BOTTOM = Block.m_49796_(0.0, 0.0, 0.0, 16.0, 8.0, 16.0);

	public SnowySlabBlock() {
		// Properties are copied from Blocks.f_50398_, then adjusted by two further builder calls.
		super(BlockBehaviour.Properties.m_60926_(Blocks.f_50398_).m_60977_().m_222994_());
	}

	@Override
	public BlockState fallback() {
		return Blocks.f_50398_.m_49966_();
	}

	public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
		return BOTTOM;
	}

	public boolean m_7923_(BlockState state) {
		return true;
	}

	public boolean m_7357_(BlockState state, BlockGetter level, BlockPos pos, PathComputationType type) {
		return false;
	}

	public void m_213898_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
		Snow.randomTick(state, level, pos, random);
	}

	public boolean m_6044_(BlockGetter level, BlockPos pos, BlockState state, Fluid fluid) {
		// Only Fluids.f_76193_ may be placed here; m_7361_ then hands the fluid to Snow.flood and
		// returns its result.
		return fluid == Fluids.f_76193_;
	}

	public boolean m_7361_(LevelAccessor level, BlockPos pos, BlockState state, FluidState fluid) {
		return Snow.flood(level, pos, state, fluid);
	}

	public List<ItemStack> m_49635_(BlockState state, LootParams.Builder builder) {
		return Snow.containedDrops(builder);
	}

	@Override
	public float m_5880_(BlockState state, Player player, BlockGetter level, BlockPos pos) {
		// The parent's progress value is passed on, and Snow.destroyProgress returns the final
		// value.
		return Snow.destroyProgress(state, player, level, pos, super.m_5880_(state, player, level, pos));
	}
}
