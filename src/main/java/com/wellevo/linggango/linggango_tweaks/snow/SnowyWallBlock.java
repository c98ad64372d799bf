/*
 * A wall block with a SNOW state property whose outline and collision join the wall shape with
 * snow shapes, cached per state. Neighbour updates run the wall logic first and then
 * Snow.afterShape, and random ticks, flooding, loot and destroy progress go to the Snow helpers.
 */
package com.wellevo.linggango.linggango_tweaks.snow;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.WallBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/** Snow-cover variant of {@link net.minecraft.world.level.block.WallBlock}. */
public final class SnowyWallBlock extends WallBlock implements SnowCover {
	/**
	 * Both maps are keyed by the full state including SNOW, so each snow level of each wall shape
	 * is cached separately.
	 */
	private final Map<BlockState, VoxelShape> outlines = new ConcurrentHashMap<>();
	private final Map<BlockState, VoxelShape> collisions = new ConcurrentHashMap<>();

	public SnowyWallBlock() {
		super(BlockBehaviour.Properties.m_60926_(Blocks.f_50274_).m_60977_().m_222994_());
	}

	@Override
	protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
		super.m_7926_(builder);
		// SNOW is added after the parent properties, so every wall state carries a snow level.
		builder.m_61104_(SNOW);
	}

	@Override
	public BlockState fallback() {
		return Blocks.f_50274_.m_49966_();
	}

	@Override
	public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
		// The parent is asked with SNOW reset to 0, so the wall geometry never depends on the snow
		// level; for example, SNOW 5 joins the SNOW 0 wall outline with Snow.LAYER[5].
		return outlines.computeIfAbsent(state, s -> Shapes.m_83110_(super.m_5940_(s.m_61124_(SNOW, 0), level, pos, context), Snow.LAYER[s.m_61143_(SNOW)]));
	}

	@Override
	public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
		// Collision follows the same reset and joins Snow.sinkShape of the real SNOW value.
		return collisions.computeIfAbsent(state, s -> Shapes.m_83110_(super.m_5939_(s.m_61124_(SNOW, 0), level, pos, context), Snow.sinkShape(s.m_61143_(SNOW))));
	}

	@Override
	public BlockState m_7417_(BlockState state, Direction direction, BlockState other, LevelAccessor level, BlockPos pos, BlockPos otherPos) {
		// The state produced by the parent goes through Snow.afterShape before it is returned.
		return Snow.afterShape(super.m_7417_(state, direction, other, level, pos, otherPos), level, pos);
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
