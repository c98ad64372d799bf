/*
 * Tracks running invasions per owning player and hooks them into server events. Runs begin through
 * canStart then start, through startForced, or through random rolls at overworld nightfall and on
 * a slower End clock. They end through their own tick, a killed finale, stop, logout or server
 * shutdown. Mobs belong to a run through a tagged compound holding owner and run ids, and kills,
 * drops, joins and despawning all resolve that tag against ACTIVE. Griefing and explosions are
 * also held back near owners.
 */
package com.wellevo.linggango.linggango_tweaks.invasion;

import com.wellevo.linggango.linggango_tweaks.config.TweaksConfig;
import com.wellevo.linggango.linggango_tweaks.tweak.gate.MobStages;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.AddReloadListenerEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.event.entity.EntityMobGriefingEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.MobSpawnEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerSleepInBedEvent;
import net.minecraftforge.event.level.ExplosionEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.jspecify.annotations.Nullable;

/**
 * Starting, driving and finishing invasions.
 */
@Mod.EventBusSubscriber(modid = "linggango_tweaks", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class Invasions {

	/**
	 * Reasons canStart can give; NONE means the invasion may start.
	 */
	public enum Refusal { NONE, DISABLED, UNKNOWN, DIMENSION, DAY, LOCKED, BUSY }

	/**
	 * Keyed by owner UUID, so a second start for the same owner replaces the entry.
	 */
	private static final Map<UUID, Invasion> ACTIVE = new HashMap<>();

	/** Radius around an invasion owner in which blocks are protected. */
	private static final double GUARD_RANGE = 64.0;

	/** Day of the last started invasion, as a world day count. */
	private static final String LAST_DAY = "lt_invasion_day";

	/**
	 * Day of the last started erasure, kept apart from LAST_DAY so the two cooldowns don't reset
	 * each other.
	 */
	private static final String ERASURE_DAY = "lt_erasure_day";

	private static final String PEACE = "lt_invasion_peace";

	/**
	 * Overworld night state from the previous second; it is null until the first check after
	 * startup or shutdown.
	 */
	private static @Nullable Boolean wasNight;

	private Invasions() {}

	/**
	 * Checks run in a fixed order and the first failure wins. For example, a night-only invasion
	 * requested during the day by a busy player reports DAY, not BUSY.
	 */
	public static Refusal canStart(ServerPlayer player, @Nullable InvasionDef def) {
		if (!Boolean.TRUE.equals(TweaksConfig.INVASIONS_ENABLED.get())) return Refusal.DISABLED;
		if (def == null) return Refusal.UNKNOWN;
		if (!player.m_9236_().m_46472_().m_135782_().equals(def.dimension())) return Refusal.DIMENSION;
		if (def.night() && !player.m_9236_().m_46462_()) return Refusal.DAY;
		if (!MobStages.reached(player, def.unlock())) return Refusal.LOCKED;
		if (busy(player)) return Refusal.BUSY;
		return Refusal.NONE;
	}

	/** Callers must check {@link #canStart} first. */
	public static void start(ServerPlayer player, InvasionDef def) {
		Invasion invasion = new Invasion(def, player.m_284548_(), player.m_20148_());
		ACTIVE.put(player.m_20148_(), invasion);

		// Erasure definitions stamp ERASURE_DAY and all others stamp LAST_DAY, each with the
		// overworld day count.
		persisted(player).m_128356_(def.erasure() != null ? ERASURE_DAY : LAST_DAY,
				day(player.f_8924_.m_129783_()));

		invasion.announce(player);
	}

	/** Start ignoring config, dimension, time and unlock; only refuses when the player is busy. */
	public static boolean startForced(ServerPlayer player, InvasionDef def) {
		if (busy(player)) return false;
		start(player, def);
		return true;
	}

	public static boolean stop(ServerPlayer player) {
		Invasion invasion = ACTIVE.remove(player.m_20148_());
		if (invasion == null) return false;
		invasion.finish(false);
		return true;
	}

	/** The stage the player's nearby invasion is in. */
	public static Invasion.@Nullable Phase phaseOf(ServerPlayer player) {
		// Returns the first matching run in map iteration order, skipping runs that have no phase.
		for (Invasion invasion : ACTIVE.values()) {
			if (invasion.phase() == null) continue;
			if (invasion.near(player)) return invasion.phase();
		}
		return null;
	}

	private static boolean busy(ServerPlayer player) {
		for (Invasion invasion : ACTIVE.values()) {
			// Owning any run, or standing near someone else's, counts as busy.
			if (invasion.owner.equals(player.m_20148_()) || invasion.near(player)) return true;
		}
		return false;
	}

	/** Whether the player has opted out of random invasions and erasures. */
	public static boolean peaceful(Player player) {
		return persisted(player).m_128471_(PEACE);
	}

	public static boolean togglePeace(Player player) {
		boolean now = !peaceful(player);
		persisted(player).m_128379_(PEACE, now);
		return now;
	}

	/** The part of the persistent data that is kept across death. */
	private static CompoundTag persisted(Player player) {
		CompoundTag data = player.getPersistentData();
		// Created on first use so later writes land in a stored tag.
		if (!data.m_128441_("PlayerPersisted")) data.m_128365_("PlayerPersisted", new CompoundTag());

		return data.m_128469_("PlayerPersisted");
	}

	private static long day(ServerLevel level) {
		// Whole days from the level's value, e.g. 50000 gives day 2.
		return level.m_46468_() / 24000L;
	}

	private static @Nullable CompoundTag tag(Entity entity) {
		// Both the entity check and the persistent compound must carry lt_invasion.
		if (!entity.m_19880_().contains("lt_invasion")) return null;

		CompoundTag data = entity.getPersistentData();

		return data.m_128441_("lt_invasion") ? data.m_128469_("lt_invasion") : null;
	}

	private static @Nullable Invasion invasionOf(CompoundTag tag) {
		if (!tag.m_128403_("owner") || !tag.m_128403_("run")) return null;

		Invasion invasion = ACTIVE.get(tag.m_128342_("owner"));
		// The run id must match the owner's current run, so mobs left from an earlier or ended run
		// of the same owner resolve to null.
		return invasion != null && invasion.run.equals(tag.m_128342_("run")) ? invasion : null;
	}

	@SubscribeEvent
	public static void onAddReloadListeners(AddReloadListenerEvent event) {
		event.addListener(InvasionLoader.INSTANCE);
	}

	/* Runs once a second: ticks active invasions, rolls random invasions when night
	   begins in the overworld, and once a minute rolls erasures in the End. */
	@SubscribeEvent
	public static void onServerTick(TickEvent.ServerTickEvent event) {
		if (event.phase != TickEvent.Phase.END) return;

		MinecraftServer server = event.getServer();
		// A counter of 40 passes and 41 does not.
		if (server.m_129921_() % 20 != 0) return;

		if (!ACTIVE.isEmpty()) {
			Iterator<Invasion> it = ACTIVE.values().iterator();
			while (it.hasNext()) {
				// Removing through the iterator lets finished runs leave while the map is being
				// walked.
				if (it.next().tick()) it.remove();
			}
		}

		ServerLevel overworld = server.m_129783_();
		boolean night = overworld.m_46462_();

		// Only a change from false to true rolls. The first check after startup just records the
		// state, even at night.
		if (wasNight != null && night && !wasNight) rollNight(overworld);
		wasNight = night;

		/* The slow end clock, independent of the nightfall check above it. */
		if (server.m_129921_() % 1200 == 0) rollEnd(server);
	}

	private static void rollEnd(MinecraftServer server) {
		ServerLevel end = server.m_129880_(Level.f_46430_);
		if (end == null || end.m_6907_().isEmpty()) return;
		if (!Boolean.TRUE.equals(TweaksConfig.INVASIONS_ENABLED.get())) return;

		double chance = TweaksConfig.ERASURE_CHANCE.get();
		if (chance <= 0.0D) return;

		long today = day(server.m_129783_());
		double clearance = TweaksConfig.ERASURE_CLEARANCE.get();

		for (ServerPlayer player : end.m_6907_()) {
			if (player.m_5833_() || player.m_7500_()) continue;
			if (peaceful(player)) continue;

			/* Skip players still close to the centre of the End. */
			if (player.m_20185_() * player.m_20185_() + player.m_20189_() * player.m_20189_() < clearance * clearance) continue;

			long since = today - persisted(player).m_128454_(ERASURE_DAY);
			// Example: with a stored day of 10 and a cooldown of 3, days 11 and 12 are skipped and
			// day 13 is allowed. A negative gap, where the stored day lies ahead of today, is not
			// skipped.
			if (since >= 0 && since < TweaksConfig.ERASURE_COOLDOWN_DAYS.get()) continue;
			// A draw at or above chance skips the player, so a higher chance starts more runs.
			if (end.f_46441_.m_188500_() >= chance) continue;

			List<InvasionDef> open = new ArrayList<>();
			for (InvasionDef def : InvasionLoader.all()) {
				// Only erasure definitions qualify. canStart also rejects players made busy by a
				// run started earlier in this same loop.
				if (def.erasure() != null && canStart(player, def) == Refusal.NONE) open.add(def);
			}

			if (!open.isEmpty()) start(player, open.get(end.f_46441_.m_188503_(open.size())));
		}
	}

	private static void rollNight(ServerLevel level) {
		if (!Boolean.TRUE.equals(TweaksConfig.INVASIONS_ENABLED.get())) return;

		double chance = TweaksConfig.INVASION_RANDOM_CHANCE.get();
		if (chance <= 0.0D) return;

		long today = day(level);

		for (ServerPlayer player : level.m_6907_()) {
			if (player.m_5833_() || player.m_7500_()) continue;
			if (peaceful(player)) continue;

			long since = today - persisted(player).m_128454_(LAST_DAY);
			// Same cooldown rule as in rollEnd, checked against LAST_DAY.
			if (since >= 0 && since < TweaksConfig.INVASION_RANDOM_COOLDOWN_DAYS.get()) continue;

			if (level.f_46441_.m_188500_() >= chance) continue;

			List<InvasionDef> open = new ArrayList<>();
			for (InvasionDef def : InvasionLoader.all()) {
				// rollNight is only called with the overworld, so canStart's dimension check
				// leaves only overworld definitions here.
				if (canStart(player, def) == Refusal.NONE) open.add(def);
			}

			if (!open.isEmpty()) start(player, open.get(level.f_46441_.m_188503_(open.size()))); 
		}
	}

	/**
	 * At lowest priority with default handling, a death canceled by another handler never reaches
	 * credit.
	 */
	@SubscribeEvent(priority = EventPriority.LOWEST)
	public static void onDeath(LivingDeathEvent event) {
		credit(event.getEntity());
	}

	/* Credits a tagged mob to its invasion exactly once, whether it died or left
	   the level as killed. */
	private static void credit(Entity entity) {
		CompoundTag tag = tag(entity);
		// The flag is set before any crediting, so a second call, such as from onLeave after
		// onDeath, returns here.
		if (tag == null || tag.m_128471_("credited")) return;

		Invasion invasion = invasionOf(tag);
		if (invasion == null) return;

		tag.m_128379_("credited", true);

		if (tag.m_128471_("finale")) {
			// Only a true result from finaleKilled ends the run, as a success, and removes it from
			// ACTIVE.
			if (invasion.finaleKilled(entity.m_20148_())) {
				invasion.finish(true);
				ACTIVE.remove(invasion.owner);
			}
		} else {
			invasion.killed(tag.m_128451_("points"));
		}
	}

	@SubscribeEvent
	public static void onDrops(LivingDropsEvent event) {
		LivingEntity entity = event.getEntity();

		CompoundTag tag = tag(entity);
		// Invasion loot is added only for mobs that were recently hit, on top of their normal
		// drops.
		if (tag == null || !event.isRecentlyHit()) return;

		if (!(entity.m_9236_() instanceof ServerLevel level)) return;

		ResourceLocation id = ResourceLocation.m_135820_(tag.m_128461_("id"));
		// Resolved from the stored id rather than the active run, so a tagged mob still drops
		// invasion loot after its run has ended, as long as the definition is loaded.
		InvasionDef def = id == null ? null : InvasionLoader.get(id);
		if (def == null) return;

		LootTable table = level.m_7654_().m_278653_()
				.m_278676_(tag.m_128471_("finale") ? def.finaleLoot() : def.loot());

		LootParams.Builder params = new LootParams.Builder(level)
				.m_287286_(LootContextParams.f_81455_, entity)
				.m_287286_(LootContextParams.f_81460_, entity.m_20182_())
				.m_287286_(LootContextParams.f_81457_, event.getSource())
				.m_287289_(LootContextParams.f_81458_, event.getSource().m_7639_())
				.m_287289_(LootContextParams.f_81459_, event.getSource().m_7640_());

		if (event.getSource().m_7639_() instanceof Player player) {
			params.m_287286_(LootContextParams.f_81456_, player).m_287239_(player.m_36336_());
		}

		for (ItemStack stack : table.m_287195_(params.m_287235_(LootContextParamSets.f_81415_))) {
			event.getDrops().add(new ItemEntity(level, entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), stack));
		}
	}

	/* Tagged mobs whose run is no longer active are kept out; other freshly spawned
	   mobs may be adopted by an active invasion. */
	@SubscribeEvent
	public static void onJoin(EntityJoinLevelEvent event) {
		CompoundTag tag = tag(event.getEntity());
		if (tag != null) {
			// A tagged mob whose run is gone, such as one loaded after a restart emptied ACTIVE,
			// is refused entry.
			if (invasionOf(tag) == null) event.setCanceled(true);

			return;
		}

		if (ACTIVE.isEmpty() || event.loadedFromDisk() || !(event.getEntity() instanceof Mob mob)) return;

		for (Invasion invasion : ACTIVE.values()) {
			// The first run whose adopt returns true takes the mob, in map iteration order.
			if (invasion.adopt(mob)) return;
		}
	}

	/* Mobs removed as killed are credited here as well; a discarded finale is
	   reported to its invasion. */
	@SubscribeEvent
	public static void onLeave(EntityLeaveLevelEvent event) {
		if (event.getLevel().m_5776_()) return;

		Entity entity = event.getEntity();

		if (entity.m_146911_() == Entity.RemovalReason.KILLED) {
			credit(entity);

			return;
		}

		if (entity.m_146911_() != Entity.RemovalReason.DISCARDED) return;

		CompoundTag tag = tag(entity);
		if (tag == null || !tag.m_128471_("finale")) return;

		Invasion invasion = invasionOf(tag);
		if (invasion != null) invasion.lostFinale(entity);
	}

	/* Players owning or standing near an invasion cannot sleep. */
	@SubscribeEvent
	public static void onSleep(PlayerSleepInBedEvent event) {
		// A result already set by another handler is left alone.
		if (event.getResultStatus() != null) return;

		if (!(event.getEntity() instanceof ServerPlayer player) || !busy(player)) return;

		event.setResult(Player.BedSleepingProblem.OTHER_PROBLEM);
		player.m_5661_(Component.m_237115_("linggango_tweaks.invasion.no_sleep"), true);
	}

	/* Mobs of a running invasion never despawn. */
	@SubscribeEvent
	public static void onAllowDespawn(MobSpawnEvent.AllowDespawn event) {
		if (ACTIVE.isEmpty()) return;

		CompoundTag tag = tag(event.getEntity());
		// Only mobs of a still-active run are held; tagged mobs whose run has ended can despawn
		// normally.
		if (tag != null && invasionOf(tag) != null) event.setResult(Event.Result.DENY);
	}

	/* Invasion mobs never grief, and untamed mobs don't grief near an invasion owner. */
	@SubscribeEvent
	public static void onGriefing(EntityMobGriefingEvent event) {
		Entity entity = event.getEntity();
		if (entity == null || entity instanceof Player) return;

		// Any tagged mob is denied, even after its run has ended. Other untamed mobs are denied
		// only within range of an owner.
		if (tag(entity) != null || (!tamed(entity) && guarded(entity.m_9236_(), entity.m_20182_()))) {
			event.setResult(Event.Result.DENY);
		}
	}

	/* Explosions caused by invasion mobs break no blocks, nor do non-player,
	   untamed explosions near an invasion owner. */
	@SubscribeEvent
	public static void onExplosion(ExplosionEvent.Detonate event) {
		Entity exploder = event.getExplosion().getExploder();
		Entity indirect = event.getExplosion().m_252906_();

		if ((exploder != null && tag(exploder) != null) || (indirect != null && tag(indirect) != null)) {
			event.getAffectedBlocks().clear();

			return;
		}

		// Only the direct exploder is checked for taming. Explosions involving a player keep their
		// block damage even near an owner.
		if (exploder instanceof Player || indirect instanceof Player || tamed(exploder)) return;

		if (guarded(event.getLevel(), event.getExplosion().getPosition())) event.getAffectedBlocks().clear();
	}

	private static boolean tamed(@Nullable Entity entity) {
		return entity instanceof OwnableEntity owned && owned.m_21805_() != null;
	}

	private static boolean guarded(Level level, Vec3 pos) {
		if (ACTIVE.isEmpty()) return false;

		for (Invasion invasion : ACTIVE.values()) {
			// Levels are compared by reference, so only runs in the same level count.
			if (invasion.level != level) continue;

			ServerPlayer owner = invasion.ownerPlayer();
			// The squared distance must be below 4096. An owner 50 blocks away (2500) guards the
			// spot, one 70 away (4900) does not, and a null owner guards nothing.
			if (owner != null && owner.m_20182_().m_82557_(pos) < 64.0D * 64.0D) return true;
		}

		return false;
	}

	@SubscribeEvent
	public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
		// Logging out ends the player's own run without success.
		Invasion invasion = ACTIVE.remove(event.getEntity().m_20148_());
		if (invasion != null) invasion.finish(false);
	}

	@SubscribeEvent
	public static void onServerStopping(ServerStoppingEvent event) {
		for (Invasion invasion : ACTIVE.values()) {
			invasion.finish(false);
		}

		// Cleared after every run is finished. wasNight is reset so the next start begins without
		// a stale night state.
		ACTIVE.clear();
		wasNight = null;
	}
}
