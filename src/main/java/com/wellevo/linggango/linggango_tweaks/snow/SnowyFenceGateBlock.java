/*
 * A fence gate block with a SNOW state property, whose outline and collision join the gate shape
 * with snow shapes and are cached per state. Toggling by hand or by power rewrites the gate state,
 * then reads the open or close sound by reflection from the block that contained() reports, or
 * from this block when that block is not a fence gate. Ticks, loot and destroy progress go to the
 * Snow helpers.
 */
package com.wellevo.linggango.linggango_tweaks.snow;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.FenceGateBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.WoodType;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.fml.util.ObfuscationReflectionHelper;

/** Snow-covered fence gate; plays the open/close sounds of the contained gate. */
public final class SnowyFenceGateBlock extends FenceGateBlock implements SnowCover {
	private static final Field OPEN_SOUND = ObfuscationReflectionHelper.findField(FenceGateBlock.class, "openSound");
	private static final Field CLOSE_SOUND = ObfuscationReflectionHelper.findField(FenceGateBlock.class, "closeSound");
	/**
	 * Shapes are cached by state alone, so each entry is built from the level and position of the
	 * first lookup for that state and then reused at every later position.
	 */
	private final Map<BlockState, VoxelShape> outlines = new ConcurrentHashMap<>();
	private final Map<BlockState, VoxelShape> collisions = new ConcurrentHashMap<>();

	public SnowyFenceGateBlock() {
		super(BlockBehaviour.Properties.m_60926_(Blocks.f_50192_).m_60977_().m_222994_(), WoodType.f_61830_);
	}

	@Override
	protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
		super.m_7926_(builder);
		builder.m_61104_(SNOW);
	}

	@Override
	public BlockState fallback() {
		return Blocks.f_50192_.m_49966_();
	}

	@Override
	public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
		// Joins the parent outline with Snow.LAYER at the SNOW value; for example, a state with
		// SNOW 3 caches the gate outline joined with Snow.LAYER[3].
		return outlines.computeIfAbsent(state, s -> Shapes.m_83110_(super.m_5940_(s, level, pos, context), Snow.LAYER[s.m_61143_(SNOW)]));
	}

	@Override
	public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
		// Same scheme as the outline, but joins Snow.sinkShape of the SNOW value instead of the
		// LAYER entry.
		return collisions.computeIfAbsent(state, s -> Shapes.m_83110_(super.m_5939_(s, level, pos, context), Snow.sinkShape(s.m_61143_(SNOW))));
	}

	@Override
	public BlockState m_7417_(BlockState state, Direction direction, BlockState other, LevelAccessor level, BlockPos pos, BlockPos otherPos) {
		return Snow.afterShape(super.m_7417_(state, direction, other, level, pos, otherPos), level, pos);
	}

	public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
		// A true f_53341_ is simply cleared. Otherwise it is set, and if f_54117_ equals m_122424_
		// of the player's m_6350_ direction, the gate is first turned to the player's direction.
		if (state.m_61143_(f_53341_)) state = state.m_61124_(f_53341_, false);
		else {
			Direction facing = player.m_6350_();
			if (state.m_61143_(f_54117_) == facing.m_122424_()) state = state.m_61124_(f_54117_, facing);
			state = state.m_61124_(f_53341_, true);
		}
		level.m_7731_(pos, state, 10);
		boolean open = state.m_61143_(f_53341_);
		// Pitch is a random float times 0.1 plus 0.9, so a draw of 0.5 gives 0.95.
		level.m_5594_(player, pos, sound(level, pos, state, open), SoundSource.BLOCKS, 1.0F, level.m_213780_().m_188501_() * 0.1F + 0.9F);
		level.m_142346_(player, open ? GameEvent.f_157796_ : GameEvent.f_157793_, pos);
		return InteractionResult.m_19078_(level.f_46443_);
	}

	public void m_6861_(BlockState state, Level level, BlockPos pos, Block block, BlockPos from, boolean moving) {
		if (level.f_46443_) return;
		boolean powered = level.m_276867_(pos);
		// Work happens only when f_53342_ differs from the current m_276867_ result. Both f_53342_
		// and f_53341_ are then set to that result, so a gate with both flags false that gains
		// power gets both flags true.
		if (state.m_61143_(f_53342_) != powered) {
			level.m_7731_(pos, state.m_61124_(f_53342_, powered).m_61124_(f_53341_, powered), 2);
			// The sound and event follow only a real change of f_53341_, so a gate already set
			// true by hand that then gains power is updated without sound.
			if (state.m_61143_(f_53341_) != powered) {
				level.m_5594_(null, pos, sound(level, pos, state, powered), SoundSource.BLOCKS, 1.0F, level.m_213780_().m_188501_() * 0.1F + 0.9F);
				level.m_142346_(null, powered ? GameEvent.f_157796_ : GameEvent.f_157793_, pos);
			}
		}
	}

	private SoundEvent sound(BlockGetter level, BlockPos pos, BlockState state, boolean open) {
		FenceGateBlock gate = contained(level, pos, state).m_60734_() instanceof FenceGateBlock inside ? inside : this;
		try {
			// A failed field read is rethrown as an unchecked IllegalStateException instead of
			// yielding no sound.
			return (SoundEvent) (open ? OPEN_SOUND : CLOSE_SOUND).get(gate);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	public void m_213898_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
		Snow.randomTick(state, level, pos, random);
	}

	public List<ItemStack> m_49635_(BlockState state, LootParams.Builder builder) {
		return Snow.containedDrops(builder);
	}

	@Override
	public float m_5880_(BlockState state, Player player, BlockGetter level, BlockPos pos) {
		return Snow.destroyProgress(state, player, level, pos, super.m_5880_(state, player, level, pos));
	}
}
