package com.wellevo.linggango.linggango_tweaks.hunt;

import com.wellevo.linggango.linggango_tweaks.config.TweaksConfig;
import com.wellevo.linggango.linggango_tweaks.registry.LinggangoItems;

import dev.xkmc.l2hostility.content.capability.mob.MobTraitCap;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.jetbrains.annotations.Nullable;

/**
 * The hunting loop: trait-carrying mobs killed by a player (or a player's pet) drop Hostile
 * Remnants and credit the killer's Mastery, and Mastery raises damage dealt to such mobs and
 * lowers damage taken from them. Summoned mobs give neither Remnants nor Mastery.
 */
@Mod.EventBusSubscriber(modid = "linggango_tweaks", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class Hunt {

	private Hunt() { }

	/** The mob's trait capability, or null when the target isn't one hunting counts. */
	@Nullable
	static MobTraitCap traits(Entity entity) {
		// Players, non-living entities and anything the trait capability doesn't properly attach
		// to are never hunting targets; a mob with an empty trait map counts as untraited too.
		if (!(entity instanceof LivingEntity living) || entity instanceof Player || !MobTraitCap.HOLDER.isProper(living)) {
			return null;
		}
		MobTraitCap cap = MobTraitCap.HOLDER.get(living);
		return cap.traits.isEmpty() ? null : cap;
	}

	@Nullable
	private static ServerPlayer hunter(@Nullable Entity entity) {
		// A tamed pet's kill or hit is credited to its owner; a player is never treated as an
		// owned entity even if it implements the interface.
		if (entity instanceof OwnableEntity ownable && !(entity instanceof Player)) {
			entity = ownable.m_269323_();
		}
		// Fake players are excluded, so automated kills earn neither remnants nor mastery.
		if (entity instanceof ServerPlayer player && !(entity instanceof FakePlayer)) {
			return player;
		}
		return null;
	}

	/**
	 * How many remnants this mob drops: one per configured number of trait ranks (rounded up),
	 * scaled by the mob's drop rate. The fractional part is rolled as a chance.
	 */
	public static int remnants(MobTraitCap cap, double roll) {
		int ranks = 0;
		for (Integer rank : cap.traits.values()) {
			if (rank != null && rank > 0) {
				ranks += rank;
			}
		}
		if (ranks <= 0) {
			return 0;
		}
		// Ranks are grouped and rounded up before the drop rate scales them, e.g. 5 ranks at 2 per
		// remnant gives ceil(2.5) = 3, times a drop rate of 1.5 gives 4.5. A negative drop rate is
		// clamped to zero.
		double exact = Math.ceil(ranks / (double) TweaksConfig.HUNT_RANKS_PER_REMNANT.get())
				* Math.max(0, cap.dropRate);
		int count = (int) exact;
		// The fraction is a chance: with exact = 4.5, a roll below 0.5 yields 5 remnants,
		// otherwise 4. Roll is expected in [0, 1).
		if (roll < exact - count) {
			count++;
		}
		return count;
	}

	@SubscribeEvent
	public static void onDrops(LivingDropsEvent event) {
		if (!TweaksConfig.HUNT_ENABLED.get()) {
			return;
		}
		LivingEntity mob = event.getEntity();
		// The killer check comes first so mobs not killed by a player or a player's pet leave the
		// drop list untouched.
		if (hunter(event.getSource().m_7639_()) == null) {
			return;
		}
		MobTraitCap cap = traits(mob);
		if (cap == null || cap.isSummoned() || cap.noDrop) {
			return; // leave vanilla loot alone for everything this doesn't govern
		}
		int count = remnants(cap, mob.m_217043_().m_188500_());
		// Drops are split into stacks of at most 64, e.g. 150 remnants become stacks of 64, 64 and
		// 22.
		while (count > 0) {
			int amount = Math.min(count, 64);
			count -= amount;
			ItemEntity drop = new ItemEntity(mob.m_9236_(), mob.m_20185_(), mob.m_20186_(), mob.m_20189_(),
					new ItemStack(LinggangoItems.HOSTILE_REMNANT.get(), amount));
			// Gives the drop the default pickup delay, like a normally dropped item.
			drop.m_32060_();
			event.getDrops().add(drop);
		}
	}

	@SubscribeEvent
	public static void onDeath(LivingDeathEvent event) {
		if (!TweaksConfig.HUNT_ENABLED.get()) {
			return;
		}
		ServerPlayer player = hunter(event.getSource().m_7639_());
		if (player == null) {
			return;
		}
		MobTraitCap cap = traits(event.getEntity());
		// Summoned mobs earn no mastery.
		if (cap == null || cap.isSummoned()) {
			return;
		}
		Mastery.credit(player, cap);
	}

	@SubscribeEvent
	public static void onHurt(LivingHurtEvent event) {
		if (!TweaksConfig.HUNT_ENABLED.get()) {
			return;
		}
		LivingEntity target = event.getEntity();
		Entity source = event.getSource().m_7639_();
		double multiplier;
		// Player-as-target is checked first: damage from a traited mob is cut by mastery, and at
		// 100% or more the multiplier clamps to zero rather than going negative.
		if (target instanceof Player player) {
			MobTraitCap cap = traits(source);
			if (cap == null) {
				return;
			}
			double mastery = Mastery.against(player, cap);
			if (mastery <= 0) {
				return;
			}
			multiplier = Math.max(0, 1 - mastery);
		} else if (source instanceof Player player) {
			MobTraitCap cap = traits(target);
			if (cap == null) {
				return;
			}
			double mastery = Mastery.against(player, cap);
			if (mastery <= 0) {
				return;
			}
			// A mastery of 0.25 turns 8 damage into 10.
			multiplier = 1 + mastery;
		} else {
			return;
		}
		event.setAmount((float) (event.getAmount() * multiplier));
	}

	@SubscribeEvent
	public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
		if (event.getEntity() instanceof ServerPlayer player) {
			// The client keeps its own copy for tooltips, so it is resent on login and respawn.
			Mastery.sync(player);
		}
	}

	@SubscribeEvent
	public static void onRespawn(PlayerEvent.PlayerRespawnEvent event) {
		if (event.getEntity() instanceof ServerPlayer player) {
			Mastery.sync(player);
		}
	}
}
