/*
 * A stair block with the Snow helpers' random ticks, flooding, loot and destroy progress; it keeps
 * the parent's stair shapes and adds no SNOW property. Its properties and fallback() come from
 * Blocks.f_50086_.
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
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.storage.loot.LootParams;

/** Snow-cover variant of {@link net.minecraft.world.level.block.StairBlock}. */
public final class SnowyStairsBlock extends StairBlock implements SnowCover {
	public SnowyStairsBlock() {
		// The base state passed to StairBlock is supplied lazily by a method reference to the
		// default state of Blocks.f_50705_, a different block from the one the properties are
		// copied from.
		super(Blocks.f_50705_::m_49966_, BlockBehaviour.Properties.m_60926_(Blocks.f_50086_).m_60977_().m_222994_());
	}

	@Override
	public BlockState fallback() {
		return Blocks.f_50086_.m_49966_();
	}

	/**
	 * Returns true for every state, whatever StairBlock itself would report.
	 */
	public boolean m_6724_(BlockState state) {
		return true;
	}

	public void m_213898_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
		Snow.randomTick(state, level, pos, random);
	}

	public boolean m_7361_(LevelAccessor level, BlockPos pos, BlockState state, FluidState fluid) {
		return Snow.flood(level, pos, state, fluid);
	}

	public List<ItemStack> m_49635_(BlockState state, LootParams.Builder builder) {
		return Snow.containedDrops(builder);
	}

	@Override
	public float m_5880_(BlockState state, Player player, BlockGetter level, BlockPos pos) {
		return Snow.destroyProgress(state, player, level, pos, super.m_5880_(state, player, level, pos));
	}
}
