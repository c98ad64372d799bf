/*
 * A snow layer block that keeps a plant state in its SnowCoverEntity block entity and passes work
 * on to that plant. Survival, random ticks, use, entity contact, bone meal and animation ticks all
 * fetch the plant through plant(), which gives the f_50016_ default state when no such entity is
 * present. Calls made on the plant's behalf run inside Snow.delegate. Breaking by a player swaps
 * the snow for the plant, while other breaks drop the plant's loot along with the snow's.
 */
package com.wellevo.linggango.linggango_tweaks.snow;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.BonemealableBlock;
import net.minecraft.world.level.block.SnowLayerBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.EntityCollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.fml.util.ObfuscationReflectionHelper;

import org.jetbrains.annotations.Nullable;

/** Snow layer covering a plant; the plant is kept in the block entity and receives its ticks and interactions. */
public final class SnowyPlantBlock extends SnowLayerBlock implements SnowCover, BonemealableBlock {
	private static final Method USE = ObfuscationReflectionHelper.findMethod(
			BlockBehaviour.class,
			"m_6227_",
			BlockState.class,
			Level.class,
			BlockPos.class,
			Player.class,
			InteractionHand.class,
			BlockHitResult.class
	);
	/**
	 * Caches, per block class, whether the public method that getMethod finds with m_6227_'s name
	 * and parameters is declared below BlockBehaviour. A class that only inherits the base method,
	 * or has no public match, gives false, and m_6227_ here then returns PASS.
	 */
	private static final ClassValue<Boolean> USABLE = new ClassValue<>() {
		@Override
		protected Boolean computeValue(Class<?> type) {
			try {
				return type.getMethod(USE.getName(), USE.getParameterTypes()).getDeclaringClass() != BlockBehaviour.class;
			} catch (NoSuchMethodException e) {
				return false;
			}
		}
	};

	public SnowyPlantBlock() {
		super(BlockBehaviour.Properties.m_60926_(Blocks.f_50125_).m_60988_().m_222994_());
	}

	@Override
	public BlockState fallback() {
		return Blocks.f_50016_.m_49966_();
	}

	private static BlockState plant(BlockGetter level, BlockPos pos) {
		return level.m_7702_(pos) instanceof SnowCoverEntity cover ? cover.contained() : Blocks.f_50016_.m_49966_();
	}

	@Override
	public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
		int layers = state.m_61143_(f_56581_);
		return level.m_7702_(pos) instanceof SnowCoverEntity cover ? cover.outline(level, pos, layers) : Snow.LAYER[layers];
	}

	@Override
	public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
		int layers = state.m_61143_(f_56581_);
		// Falling snow and falling block entities get Snow.collision from the layer count alone,
		// so the entity's shapes never apply to them.
		if (context instanceof EntityCollisionContext entity && (entity.m_193113_() instanceof FallingSnow || entity.m_193113_() instanceof FallingBlockEntity))
			return Snow.collision(layers, context);
		return level.m_7702_(pos) instanceof SnowCoverEntity cover ? cover.collision(level, pos, layers) : Snow.sinkShape(layers);
	}

	public VoxelShape m_7952_(BlockState state, BlockGetter level, BlockPos pos) {
		return Snow.LAYER[state.m_61143_(f_56581_)];
	}

	public boolean m_7898_(BlockState state, LevelReader level, BlockPos pos) {
		if (!super.m_7898_(state, level, pos)) return false;
		BlockState plant = plant(level, pos);
		// Once the parent check passes, a plant state that passes m_60795_ always survives;
		// otherwise the plant's own m_60710_ decides at this position.
		return plant.m_60795_() || plant.m_60710_(level, pos);
	}

	public BlockState m_7417_(BlockState state, Direction direction, BlockState other, LevelAccessor level, BlockPos pos, BlockPos otherPos) {
		if (level.m_7702_(pos) instanceof SnowCoverEntity cover && !cover.contained().m_60795_()) {
			BlockState plant = cover.contained();
			BlockState next = plant.m_60728_(direction, other, level, pos, otherPos);
			if (next != plant) {
				// When the updated plant fails Snow.isPlant, the old plant is dropped as items
				// unless level.m_5776_() is true, and the block becomes a plain f_50125_ layer
				// with the same count, so 4 layers stay 4.
				if (!Snow.isPlant(next)) {
					if (!level.m_5776_()) Block.m_49892_(plant, level, pos, null);
					return Blocks.f_50125_.m_49966_().m_61124_(f_56581_, state.m_61143_(f_56581_));
				}
				// The new plant is stored before the parent update, so the snow logic runs with it
				// already in the entity.
				cover.setContained(next);
			}
		}
		return super.m_7417_(state, direction, other, level, pos, otherPos);
	}

	public void m_213898_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
		// A true result from Snow.randomTick ends the tick, and the plant gets no tick that round.
		if (Snow.randomTick(state, level, pos, random)) return;
		BlockState plant = plant(level, pos);
		if (plant.m_60823_())
			Snow.delegate(level, pos, state, plant, () -> plant.m_222972_(level, pos, random));
	}

	public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
		BlockState plant = plant(level, pos);
		// There is nothing to forward when the plant passes m_60795_ or its class keeps the base
		// m_6227_. When f_46443_ is set, CONSUME is returned without calling the plant.
		if (plant.m_60795_() || !USABLE.get(plant.m_60734_().getClass())) return InteractionResult.PASS;
		if (level.f_46443_) return InteractionResult.CONSUME;
		InteractionResult[] result = {InteractionResult.PASS};
		Snow.delegate(level, pos, state, plant, () -> result[0] = plant.m_60664_(level, player, hand, hit));
		return result[0];
	}

	public void m_7892_(BlockState state, Level level, BlockPos pos, Entity entity) {
		BlockState plant = plant(level, pos);
		if (!plant.m_60795_()) plant.m_60682_(level, pos, entity);
	}

	public boolean m_7370_(LevelReader level, BlockPos pos, BlockState state, boolean client) {
		BlockState plant = plant(level, pos);
		// Bone meal queries answer false unless the plant's block is a BonemealableBlock, which is
		// then asked with the plant's own state.
		return plant.m_60734_() instanceof BonemealableBlock grower && grower.m_7370_(level, pos, plant, client);
	}

	public boolean m_214167_(Level level, RandomSource random, BlockPos pos, BlockState state) {
		BlockState plant = plant(level, pos);
		return plant.m_60734_() instanceof BonemealableBlock grower && grower.m_214167_(level, random, pos, plant);
	}

	public void m_214148_(ServerLevel level, RandomSource random, BlockPos pos, BlockState state) {
		BlockState plant = plant(level, pos);
		if (plant.m_60734_() instanceof BonemealableBlock grower)
			Snow.delegate(level, pos, state, plant, () -> grower.m_214148_(level, random, pos, plant));
	}

	@Override
	public boolean onDestroyedByPlayer(BlockState state, Level level, BlockPos pos, Player player, boolean willHarvest, FluidState fluid) {
		BlockState plant = plant(level, pos);
		// With no plant, the parent removal runs. Otherwise m_5707_ is called here, because the
		// parent path is skipped, and the plant state replaces the snow instead of the block being
		// removed.
		if (plant.m_60795_()) return super.onDestroyedByPlayer(state, level, pos, player, willHarvest, fluid);
		m_5707_(level, pos, state, player);
		return level.m_7731_(pos, plant, level.f_46443_ ? 11 : 3);
	}

	public List<ItemStack> m_49635_(BlockState state, LootParams.Builder builder) {
		// Snow loot comes from a plain f_50125_ state with the same layer count, copied into a
		// mutable list so the plant's drops can be added.
		List<ItemStack> drops = new ArrayList<>(Blocks.f_50125_.m_49966_().m_61124_(f_56581_, state.m_61143_(f_56581_)).m_287290_(builder));
		// A Player under f_81455_ with nothing under f_81464_ counts as a player break. The plant
		// then drops nothing, since onDestroyedByPlayer leaves it in the world.
		boolean brokenByPlayer = builder.m_287159_(LootContextParams.f_81455_) instanceof Player && builder.m_287159_(LootContextParams.f_81464_) == null;
		BlockEntity entity = builder.m_287159_(LootContextParams.f_81462_);
		if (!brokenByPlayer && entity instanceof SnowCoverEntity cover && !cover.contained().m_60795_())
			drops.addAll(cover.contained().m_287290_(builder));
		return drops;
	}

	@Override
	public SoundType getSoundType(BlockState state, LevelReader level, BlockPos pos, @Nullable Entity entity) {
		return SoundType.f_56747_;
	}

	public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource random) {
		BlockState plant = plant(level, pos);
		if (!plant.m_60795_()) plant.m_60734_().m_214162_(plant, level, pos, random);
	}
}
