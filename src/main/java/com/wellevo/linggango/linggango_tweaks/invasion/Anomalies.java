/*
 * Gives each player at most one pending End anomaly, found by a structure search when phaseChanged
 * receives code 3 and kept in an in-memory map keyed by player UUID. tick, driven once per second
 * by the caller, either claims the target when the player is close enough horizontally or shows a
 * direction hint every 12 seconds. Claiming drops the assignment, hides the client marker, appends
 * the packed position to a long array in the player's persistent data, rolls the loot table at the
 * player and plays a sound. Packets keep the client marker in step each time an assignment is made
 * or removed.
 */
package com.wellevo.linggango.linggango_tweaks.invasion;

import com.wellevo.linggango.linggango_tweaks.config.TweaksConfig;
import com.wellevo.linggango.linggango_tweaks.network.AnomalyPacket;
import com.wellevo.linggango.linggango_tweaks.network.NetworkHandler;
import com.mojang.datafixers.util.Pair;
import com.mojang.logging.LogUtils;

import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.LongArrayTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.TagKey;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.PacketDistributor;

import org.jspecify.annotations.Nullable;
import org.slf4j.Logger;

// One End anomaly per player. On phase code 3 the nearest unclaimed structure from the
// end_anomalies tag is assigned, a periodic hint points toward it, and walking close enough
// claims it for its loot. Claimed positions are stored on the player and skipped in later searches.
public final class Anomalies {
	private static final Logger LOGGER = LogUtils.getLogger();
	private static final String CLAIMED = "lt_anomaly_claimed";
	private static final TagKey<Structure> TAG = TagKey.m_203882_(Registries.f_256944_,
			new ResourceLocation("linggango_tweaks", "end_anomalies"));
	private static final ResourceLocation LOOT = new ResourceLocation("linggango_tweaks",
			"invasions/erasure_anomaly");
	private static final int HINT_EVERY_SECONDS = 12;
	/**
	 * Up to three searches; each time a claimed structure is found, the next search starts 900
	 * blocks past it.
	 */
	private static final int RETRIES = 3;
	private static final double RETRY_STEP = 900.0;
	/**
	 * Ordered by angle: 0° is east (+x) and the angle grows toward south (+z), in 45° steps.
	 */
	private static final String[] DIRECTIONS = {"e", "se", "s", "sw", "w", "nw", "n", "ne"};

	/**
	 * Pending targets live only in memory and are not saved with the player; claimed positions are
	 * the only part that persists.
	 */
	private static final Map<UUID, BlockPos> ASSIGNED = new ConcurrentHashMap<>();

	private Anomalies() {
	}

	/**
	 * Code 3 assigns a target only when none is pending, code 0 clears it, and any other code is
	 * ignored.
	 */
	public static void phaseChanged(ServerLevel end, ServerPlayer player, int code) {
		if (code == 3) {
			if (!ASSIGNED.containsKey(player.m_20148_())) {
				reveal(end, player);
			}
		} else if (code == 0) {
			clear(player);
		}
	}

	public static void clear(ServerPlayer player) {
		// The client is only told to hide its marker when an assignment actually existed.
		if (ASSIGNED.remove(player.m_20148_()) != null) {
			NetworkHandler.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
					new AnomalyPacket(false, BlockPos.f_121853_));
		}
	}

	// Drops the player's pending assignment without notifying the client.
	public static void forget(UUID id) {
		ASSIGNED.remove(id);
	}

	public static boolean idle() {
		return ASSIGNED.isEmpty();
	}

	public static void tick(ServerLevel end, ServerPlayer player, long second) {
		BlockPos target = ASSIGNED.get(player.m_20148_());
		if (target == null) {
			return;
		}
		// Only horizontal distance to the block's centre counts; height is ignored.
		double dx = player.m_20185_() - (target.m_123341_() + 0.5);
		double dz = player.m_20189_() - (target.m_123343_() + 0.5);
		double reach = TweaksConfig.ANOMALY_CLAIM_RADIUS.get();
		if (dx * dx + dz * dz <= reach * reach) {
			claim(end, player, target);
		} else if (second % HINT_EVERY_SECONDS == 0) {
			// compass-style hint: rough distance and one of eight directions, never exact coordinates
			int distance = (int) Math.sqrt(dx * dx + dz * dz);
			// The vector from player to target is (-dx, -dz); for a target 100 blocks due south,
			// dz = -100, so atan2(100, 0) = 90° gives index 2, "s".
			double angle = Math.toDegrees(Math.atan2(-dz, -dx));
			int index = Math.floorMod(Math.round((float) (angle / 45.0)), 8);
			player.m_5661_(Component.m_237110_("linggango_tweaks.anomaly.hint",
					distance, Component.m_237115_("linggango_tweaks.anomaly.dir." + DIRECTIONS[index]))
					.m_130940_(ChatFormatting.GRAY), true);
		}
	}

	private static void reveal(ServerLevel end, ServerPlayer player) {
		Optional<HolderSet.Named<Structure>> set = end.m_9598_().m_175515_(Registries.f_256944_).m_203431_(TAG);
		// A missing or empty structure tag leaves the player without an assignment.
		if (set.isEmpty() || set.get().m_203632_() == 0) {
			return;
		}
		long[] claimed = claimed(player);
		BlockPos origin = player.m_20183_();
		for (int attempt = 0; attempt < RETRIES; attempt++) {
			// Searches within the configured number of chunks around the origin; a null result
			// ends the attempts with nothing assigned.
			Pair<BlockPos, Holder<Structure>> found = end.m_7726_().m_8481_().m_223037_(end, set.get(),
					origin, TweaksConfig.ANOMALY_SEARCH_CHUNKS.get(), false);
			if (found == null) {
				return;
			}
			BlockPos pos = found.getFirst();
			if (!contains(claimed, pos)) {
				ASSIGNED.put(player.m_20148_(), pos);
				LOGGER.info("Erasure anomaly for {} at {} ({})", player.m_36316_().getName(), pos,
						found.getSecond().m_203543_().map(k -> k.m_135782_().toString()).orElse("?"));
				NetworkHandler.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
						new AnomalyPacket(true, pos));
				player.m_213846_(Component.m_237115_("linggango_tweaks.anomaly.reveal")
						.m_130944_(ChatFormatting.GRAY, ChatFormatting.ITALIC));
				return;
			}
			// already claimed: search again from past it, away from the player
			Vec3 away = new Vec3(pos.m_123341_() - player.m_20185_(), 0, pos.m_123343_() - player.m_20189_());
			// If the found structure is in the player's own column, the direction defaults to
			// east.
			if (away.m_82556_() < 1) {
				away = new Vec3(1, 0, 0);
			}
			// From a player at (0,0) with a claimed hit at (300,400), the direction (0.6,0.8)
			// times 900 moves the origin to (840,1120); the origin keeps its Y.
			Vec3 step = away.m_82541_().m_82490_(RETRY_STEP);
			origin = new BlockPos(Mth.m_14107_(pos.m_123341_() + step.f_82479_), origin.m_123342_(),
					Mth.m_14107_(pos.m_123343_() + step.f_82481_));
		}
	}

	private static void claim(ServerLevel end, ServerPlayer player, BlockPos at) {
		// The assignment is removed first so that the next tick cannot claim it again.
		ASSIGNED.remove(player.m_20148_());
		NetworkHandler.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
				new AnomalyPacket(false, BlockPos.f_121853_));
		long[] claimed = claimed(player);
		// The array is copied with one extra slot because tag arrays have a fixed length; the
		// packed position goes in the last slot.
		long[] next = new long[claimed.length + 1];
		System.arraycopy(claimed, 0, next, 0, claimed.length);
		next[claimed.length] = at.m_121878_();
		persisted(player).m_128365_(CLAIMED, new LongArrayTag(next));

		LootTable table = end.m_7654_().m_278653_().m_278676_(LOOT);
		LootParams params = new LootParams.Builder(end)
				.m_287286_(LootContextParams.f_81455_, player)
				.m_287286_(LootContextParams.f_81460_, player.m_20182_())
				.m_287239_(player.m_36336_())
				.m_287235_(LootContextParamSets.f_81416_);
		// Every rolled stack is spawned as an item entity half a block above the player's feet.
		for (ItemStack stack : table.m_287195_(params)) {
			ItemEntity item = new ItemEntity(end, player.m_20185_(), player.m_20186_() + 0.5, player.m_20189_(), stack);
			item.m_32061_();
			end.m_7967_(item);
		}
		player.m_213846_(Component.m_237115_("linggango_tweaks.anomaly.claim")
				.m_130944_(ChatFormatting.WHITE, ChatFormatting.ITALIC));
		end.m_5594_(null, player.m_20183_(), SoundEvents.f_11739_, SoundSource.PLAYERS, 1.0f, 0.6f);
	}

	private static boolean contains(long[] claimed, BlockPos pos) {
		// Positions are compared as packed longs with a linear scan.
		long packed = pos.m_121878_();
		for (long value : claimed) {
			if (value == packed) {
				return true;
			}
		}
		return false;
	}

	private static long[] claimed(Player player) {
		CompoundTag data = persisted(player);
		// 12 is the long array tag type
		return data.m_128425_(CLAIMED, 12) ? data.m_128467_(CLAIMED) : new long[0];
	}

	// the "PlayerPersisted" sub-tag of the player's persistent data, created on first use
	private static CompoundTag persisted(Player player) {
		CompoundTag data = player.getPersistentData();
		if (!data.m_128441_("PlayerPersisted")) {
			data.m_128365_("PlayerPersisted", new CompoundTag());
		}
		return data.m_128469_("PlayerPersisted");
	}

	/**
	 * Returns null when the player has no pending anomaly.
	 */
	public static @Nullable BlockPos assigned(UUID id) {
		return ASSIGNED.get(id);
	}
}
