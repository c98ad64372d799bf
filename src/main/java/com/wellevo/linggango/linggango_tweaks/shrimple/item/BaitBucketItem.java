/*
 * Turns a dropped bait bucket into a crayfish summon once the drop has stayed in suitable fluid
 * long enough. Each server tick, onEntityItemUpdate asks getBaitVariant which variant the spot
 * gives and counts consecutive ticks in the item entity's persistent data. At the threshold it
 * rolls the configured chance, calls summonCrayfish, and discards the drop. summonCrayfish relies
 * on findSpawnPos, which probes columns 20 to 32 blocks away through findSpawnSurface and
 * isValidCrayfishSpawnSpace and prefers spots that isHiddenFromPlayers accepts. Lava outside the
 * Nether also runs the counter, but it only destroys the drop.
 */
package com.wellevo.linggango.linggango_tweaks.shrimple.item;

import com.wellevo.linggango.linggango_tweaks.config.TweaksConfig;
import com.wellevo.linggango.linggango_tweaks.registry.LinggangoSounds;
import com.wellevo.linggango.linggango_tweaks.shrimple.ShrimpleTags;
import com.wellevo.linggango.linggango_tweaks.shrimple.entity.Crayfish;
import com.wellevo.linggango.linggango_tweaks.shrimple.registry.ShrimpleEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.FluidTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;

import org.jetbrains.annotations.Nullable;

public class BaitBucketItem extends Item {
	/**
	 * Persistent-data key for the tick counter. It is removed whenever the drop is out of fluid,
	 * so only consecutive ticks count.
	 */
	private static final String BAIT_TICKS_KEY = "LinggangoBaitTicks";
	private static final int ACTIVATION_TICKS = 40;
	private static final int SUMMON_GLOW_TICKS = 400;
	/**
	 * Negative codes are sentinels from getBaitVariant and never summon. Real variants are 0 or 1
	 * for water (1 in a tagged or snowy biome) and 2 for lava in the Nether.
	 */
	private static final int VARIANT_NONE = -1;
	private static final int VARIANT_INVALID_LAVA = -2;
	private static final int MIN_SPAWN_DISTANCE = 20;
	private static final int SPAWN_DISTANCE_SPREAD = 13;
	private static final int SPAWN_ATTEMPTS = 96;
	/**
	 * Squared form of MIN_SPAWN_DISTANCE, so isHiddenFromPlayers can compare against distanceToSqr
	 * without a square root.
	 */
	private static final double MIN_SPAWN_DISTANCE_SQR = 20.0D * 20.0D;
	/**
	 * Players farther than 64 blocks are never given a line-of-sight test.
	 */
	private static final double VISIBILITY_CHECK_DISTANCE_SQR = 64.0D * 64.0D;

	public BaitBucketItem(Properties properties) {
		super(properties);
	}

	@Override
	public boolean onEntityItemUpdate(ItemStack stack, ItemEntity entity) {
		Level level = entity.level();
		// Counting and summoning happen only on the server, which is what makes the ServerLevel
		// cast below hold.
		if (level.isClientSide) {
			return false;
		}

		int biomeVariant = getBaitVariant(level, entity.blockPosition(), entity);
		if (biomeVariant == VARIANT_INVALID_LAVA) {
			tickAndDiscardInvalidBait(entity);
			return false;
		}
		if (biomeVariant < 0) {
			// Leaving the fluid resets the count, so the bait must sit in fluid for 40
			// uninterrupted ticks.
			entity.getPersistentData().remove(BAIT_TICKS_KEY);
			return false;
		}

		// getInt yields 0 for a missing key, so the first tick in fluid stores 1 and the roll
		// happens on tick 40.
		int ticks = entity.getPersistentData().getInt(BAIT_TICKS_KEY) + 1;
		entity.getPersistentData().putInt(BAIT_TICKS_KEY, ticks);
		if (ticks < ACTIVATION_TICKS) {
			return false;
		}

		// nextInt(100) gives 0..99, so a config value of 25 succeeds on rolls 0 to 24, which is 25
		// percent. A value of 0 never summons and 100 or more always does. A failed roll still
		// consumes the bait.
		if (level.getRandom().nextInt(100) < TweaksConfig.CRAYFISH_BAIT_SUMMON_CHANCE.get()) {
			summonCrayfish((ServerLevel) level, entity, biomeVariant);
		}
		entity.discard();
		// Returning true tells Forge to skip the rest of the item entity's normal update for this
		// tick, because the entity has just been discarded.
		return true;
	}

	private static int getBaitVariant(LevelAccessor level, BlockPos pos, ItemEntity entity) {
		if (isInTaggedFluid(level, pos, entity, FluidTags.LAVA)) {
			// Lava is tested before water, so a spot touching both counts as lava.
			return level instanceof ServerLevel server && server.dimension() == Level.NETHER ? 2 : VARIANT_INVALID_LAVA;
		}
		if (!isInTaggedFluid(level, pos, entity, FluidTags.WATER)) {
			return VARIANT_NONE;
		}
		// Water is treated as cold (variant 1) if the biome carries the ice-crayfish tag or is
		// cold enough to snow at this exact position.
		return level.getBiome(pos).is(ShrimpleTags.SPAWNS_ICE_CRAYFISH)
				|| level.getBiome(pos).value().coldEnoughToSnow(pos) ? 1 : 0;
	}

	private static boolean isInTaggedFluid(LevelAccessor level, BlockPos pos, ItemEntity entity,
			TagKey<Fluid> tag) {
		// The entity's own fluid flags are checked first. The block checks are a fallback for
		// drops resting at a fluid's edge.
		if (tag == FluidTags.LAVA && entity.isInLava()) {
			return true;
		}
		if (tag == FluidTags.WATER && entity.isInWater()) {
			return true;
		}

		// Also check the blocks directly above and below the drop's position.
		return level.getFluidState(pos).is(tag)
				|| level.getFluidState(pos.above()).is(tag)
				|| level.getFluidState(pos.below()).is(tag);
	}

	/**
	 * Invalid lava bait is timed like valid bait but is simply removed at 40 ticks, with no summon
	 * roll.
	 */
	private static void tickAndDiscardInvalidBait(ItemEntity entity) {
		int ticks = entity.getPersistentData().getInt(BAIT_TICKS_KEY) + 1;
		entity.getPersistentData().putInt(BAIT_TICKS_KEY, ticks);
		if (ticks >= ACTIVATION_TICKS) {
			entity.discard();
		}
	}

	private static void summonCrayfish(ServerLevel level, ItemEntity bait, int biomeVariant) {
		// If the entity cannot be created, nothing spawns, and the caller discards the bait
		// anyway.
		Crayfish crayfish = ShrimpleEntities.CRAYFISH.get().create(level);
		if (crayfish == null) {
			return;
		}

		// findSpawnPos moves this crayfish around while it tests candidates, so the moveTo below
		// resets its final position and rotation.
		BlockPos spawnPos = findSpawnPos(level, bait.blockPosition(), crayfish, biomeVariant);
		if (spawnPos == null) {
			return;
		}

		crayfish.moveTo(spawnPos.getX() + 0.5D, spawnPos.getY(), spawnPos.getZ() + 0.5D, level.getRandom().nextFloat() * 360.0F, 0.0F);
		DifficultyInstance difficulty = level.getCurrentDifficultyAt(spawnPos);
		// setBaitVariant runs after finalizeSpawn, so the bait's variant is applied last.
		crayfish.finalizeSpawn(level, difficulty, MobSpawnType.MOB_SUMMONED, null, null);
		crayfish.setBaitVariant(biomeVariant, level.getRandom());
		// This is a final collision check on the crayfish's real bounding box. If the box is
		// blocked, the mob is never added, although the bait is already gone.
		if (!level.isUnobstructed(crayfish.getBoundingBox())) {
			return;
		}
		level.addFreshEntity(crayfish);
		crayfish.playBlueLobsterSpawnSoundIfNeeded();
		crayfish.addEffect(new MobEffectInstance(MobEffects.GLOWING, SUMMON_GLOW_TICKS, 0, false, false));
		playRandomCrayfishSound(level, crayfish.blockPosition());
	}

	private static void playRandomCrayfishSound(ServerLevel level, BlockPos pos) {
		// nextInt(4) picks each of the four sounds with equal odds.
		SoundEvent sound = switch (level.getRandom().nextInt(4)) {
			case 0 -> LinggangoSounds.CRAYFISH_IDLE.get();
			case 1 -> LinggangoSounds.CRAYFISH_ATTACK.get();
			case 2 -> LinggangoSounds.CRAYFISH_SCUTTLING.get();
			default -> LinggangoSounds.CRAYFISH_HURT.get();
		};
		// The sound plays at volume 2.2 with a pitch between 0.85 and 1.15.
		level.playSound(null, pos, sound, SoundSource.HOSTILE, 2.2F, 0.85F + level.getRandom().nextFloat() * 0.3F);
	}

	@Nullable
	private static BlockPos findSpawnPos(ServerLevel level, BlockPos baitPos, Crayfish crayfish, int biomeVariant) {
		// The first surface found is kept regardless of visibility and is returned if none of the
		// 96 attempts is hidden. The result is null only when no attempt found any surface.
		BlockPos fallback = null;

		for (int attempt = 0; attempt < SPAWN_ATTEMPTS; attempt++) {
			double angle = level.getRandom().nextDouble() * Math.PI * 2.0D;
			int distance = MIN_SPAWN_DISTANCE + level.getRandom().nextInt(SPAWN_DISTANCE_SPREAD);
			// For example, angle 0 with distance 25 gives an x offset of 25 and a z offset of 0.
			// Rounding keeps each offset on the block grid.
			int x = baitPos.getX() + (int) Math.round(Math.cos(angle) * distance);
			int z = baitPos.getZ() + (int) Math.round(Math.sin(angle) * distance);

			BlockPos candidate = findSpawnSurface(level, x, z, baitPos.getY(), biomeVariant);
			if (candidate == null) {
				continue;
			}

			if (fallback == null) {
				fallback = candidate;
			}

			// The crayfish is placed at the candidate because isHiddenFromPlayers measures from
			// the entity's position.
			crayfish.moveTo(candidate.getX() + 0.5D, candidate.getY(), candidate.getZ() + 0.5D, level.getRandom().nextFloat() * 360.0F, 0.0F);
			if (isHiddenFromPlayers(level, crayfish)) {
				return candidate;
			}
		}

		return fallback;
	}

	@Nullable
	private static BlockPos findSpawnSurface(ServerLevel level, int x, int z, int centerY, int biomeVariant) {
		BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
		// The scan covers 17 heights from 6 above the bait down to 10 below, top first, so the
		// highest valid spot in the column wins.
		for (int y = centerY + 6; y >= centerY - 10; y--) {
			cursor.set(x, y, z);
			if (isValidCrayfishSpawnSpace(level, cursor, biomeVariant)) {
				// The cursor keeps mutating, so an immutable copy is returned.
				return cursor.immutable();
			}
		}
		return null;
	}

	private static boolean isHiddenFromPlayers(ServerLevel level, Crayfish crayfish) {
		// Reject close range outright, then reject farther candidates only when a player can see them.
		for (ServerPlayer player : level.players()) {
			double distanceSqr = player.distanceToSqr(crayfish);
			// Any player within 20 blocks rejects the spot. Between 20 and 64 blocks, only line of
			// sight rejects it. With no players online, every spot counts as hidden.
			if (distanceSqr < MIN_SPAWN_DISTANCE_SQR) {
				return false;
			}
			if (distanceSqr <= VISIBILITY_CHECK_DISTANCE_SQR && player.hasLineOfSight(crayfish)) {
				return false;
			}
		}
		return true;
	}

	private static boolean isValidCrayfishSpawnSpace(ServerLevel level, BlockPos pos, int biomeVariant) {
		if (!level.isLoaded(pos) ) {
			return false;
		}
		// Every variant except 2 needs open sky above the spot, while Nether lava spawns may be
		// roofed.
		if (biomeVariant != 2 && !level.canSeeSky(pos.above())) {
			return false;
		}

		FluidState fluid = level.getFluidState(pos);
		boolean submergedInWaterOrLava = fluid.is(FluidTags.WATER) || fluid.is(FluidTags.LAVA);
		BlockState below = level.getBlockState(pos.below());
		// Dry spots need a sturdy top face below and air in the block itself. Spots inside water
		// or lava skip both rules.
		if (!submergedInWaterOrLava && !below.isFaceSturdy(level, pos.below(), Direction.UP)) {
			return false;
		}
		if (!submergedInWaterOrLava && !level.getBlockState(pos).isAir()) {
			return false;
		}

		// The check uses the entity type's spawn box centred on the block, as a pre-check before
		// the crayfish is placed.
		return level.isUnobstructed(ShrimpleEntities.CRAYFISH.get().getSpawnAABB(pos.getX() + 0.5D, pos.getY(), pos.getZ() + 0.5D));
	}
}
