package com.wellevo.linggango.linggango_tweaks.bosssoul;

import com.wellevo.linggango.linggango_tweaks.goety.BoundUndead;
import com.wellevo.linggango.linggango_tweaks.item.BossSoulItem;
import com.wellevo.linggango.linggango_tweaks.registry.LinggangoItems;

import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.AddReloadListenerEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.items.ItemHandlerHelper;

/**
 *Bosses come from data. A soul boss is tuned on join, its damage taken from players scaled,
 * and on death every logged player who is online gets the boss's soul.
 */
@Mod.EventBusSubscriber(modid = "linggango_tweaks")
public final class BossSouls {

	//modifier ids for the tuning
	private static final UUID HEALTH_ID = UUID.fromString("7d1c4a52-93b0-4e1f-a6c2-5f0b8e2d4c61");
	private static final UUID ARMOR_ID = UUID.fromString("2b8e6f13-4c7a-4d95-b0e1-9a3c5d7f1e24");

	//UUIDs of players who dealt damage, kept in the boss's persistent data
	private static final String HITTERS = "lt_soul_hitters";
	//tag on bosses split off by L2Hostility; they give no soul
	private static final String SPLIT = "l2hostility:split_done";

	//bosses still owed a retune, fired after this many ticks
	private static final int RETUNE_DELAY = 20;
	/**
	 * Weak keys let an unloaded or collected boss drop out of the queue without an explicit
	 * remove; the map is only touched from server events.
	 */
	private static final Map<LivingEntity, Long> RETUNE = new WeakHashMap<>();

	private BossSouls() {
	}

	@SubscribeEvent
	public static void onAddReloadListeners(AddReloadListenerEvent event) {
		event.addListener(SoulBosses.INSTANCE);
	}

	/**
	 * Tunes fresh spawns right away and again after RETUNE_DELAY ticks.
	 *
	 * LOWEST priority: other join handlers run first.
	 */
	@SubscribeEvent(priority = EventPriority.LOWEST)
	public static void onJoin(EntityJoinLevelEvent event) {
		// Client copies and entities reloaded from a save are skipped, so a boss that is already
		// tuned is not healed again on each chunk load.
		if (event.getLevel().m_5776_() || event.loadedFromDisk()) {
			return;
		}
		if (!(event.getEntity() instanceof LivingEntity living)) {
			return;
		}
		SoulBosses.Tuning tuning = SoulBosses.tuning(living.m_6095_());
		if (tuning == null) {
			return;
		}
		//spawn tune heals to the new max; the delayed pass only refills bosses still near full
		tune(living, tuning, true);
		// Due time is the level's game time plus 20, so a boss joining at game time 1000 is
		// retuned on the first server tick end at or after 1020.
		RETUNE.put(living, living.m_9236_().m_46467_() + RETUNE_DELAY);
	}

	@SubscribeEvent
	public static void onServerTick(TickEvent.ServerTickEvent event) {
		if (event.phase != TickEvent.Phase.END || RETUNE.isEmpty()) {
			return;
		}
		Iterator<Map.Entry<LivingEntity, Long>> it = RETUNE.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<LivingEntity, Long> entry = it.next();
			LivingEntity living = entry.getKey();
			// Removed entities are dropped from the queue and never retuned.
			if (living.m_213877_()) {
				it.remove();
				continue;
			}
			// Entries not yet due stay queued and are checked again next tick.
			if (living.m_9236_().m_46467_() >= entry.getValue()) {
				it.remove();
				// Tuning is looked up again because a data reload between join and retune can
				// change or drop it.
				SoulBosses.Tuning tuning = SoulBosses.tuning(living.m_6095_());
				if (tuning != null) {
					tune(living, tuning, false);
				}
			}
		}
	}

	private static void tune(LivingEntity living, SoulBosses.Tuning tuning, boolean fill) {
		float before = living.m_21233_();
		// Within half a point of the old max counts as full, so a boss at 199.6 of 200 is treated
		// as untouched and refilled.
		boolean full = fill || living.m_21223_() >= before - 0.5F; //spawned at full or close to it
		// A health of zero or less means no health change; the default from data is 0.
		if (tuning.health() > 0.0F) {
			retarget(living, Attributes.f_22276_, HEALTH_ID, tuning.health(), AttributeModifier.Operation.MULTIPLY_TOTAL);
		}
		// Armor below zero means no armor change; the default from data is -1, so an explicit 0
		// forces armor to zero.
		if (tuning.armor() >= 0.0F) {
			retarget(living, Attributes.f_22284_, ARMOR_ID, tuning.armor(), AttributeModifier.Operation.ADDITION);
		}
		if (full) {
			living.m_21153_(living.m_21233_());
		} else if (living.m_21223_() > living.m_21233_()) {
			living.m_21153_(living.m_21233_());
		}
	}

	/** Sets an attribute's modifier so the final value is absolute, not additive stacking. */
	private static void retarget(LivingEntity living, Attribute attribute, UUID id, double target, AttributeModifier.Operation op) {
		AttributeInstance instance = living.m_21051_(attribute);
		if (instance == null) {
			return;
		}
		// The old modifier is removed first so current is the value without it, which keeps
		// repeated tuning from stacking.
		instance.m_22120_(id);
		double current = instance.m_22135_();
		// Example: target 20 with base armor 8 adds 12; target health 600 with current 200
		// multiplies by 2, stored as 2 - 1 = 1. A current of zero or less gives no multiplier.
		double amount = op == AttributeModifier.Operation.ADDITION
				? target - current
				: (current > 0.0 ? target / current - 1.0 : 0.0);
		// Near-zero amounts add no modifier, so a boss already at the target carries none.
		if (Math.abs(amount) > 0.0001) {
			instance.m_22125_(new AttributeModifier(id, "Linggango boss tuning", amount, op));
		}
	}

	@SubscribeEvent
	public static void onHurt(LivingHurtEvent event) {
		LivingEntity victim = event.getEntity();
		if (victim.m_9236_().m_5776_()) {
			return;
		}
		Entity source = event.getSource().m_7639_();
		// Damage to players is only scaled, never logged; the damage value 1 is left alone.
		if (victim instanceof Player && source != null) {
			SoulBosses.Tuning tuning = SoulBosses.tuning(source.m_6095_());
			if (tuning != null && tuning.damage() != 1.0F) {
				event.setAmount(event.getAmount() * tuning.damage());
			}
			return;
		}
		// Only entity types that drop a soul record their hitters.
		if (SoulBosses.soul(victim.m_6095_()) == null) {
			return;
		}
		//hits by a player directly or by an entity a player owns
		Player player = source instanceof Player direct ? direct
				: source instanceof OwnableEntity owned && owned.m_269323_() instanceof Player owner ? owner
				: null;
		if (player == null) {
			return;
		}
		//8 is the string tag type
		ListTag list = victim.getPersistentData().m_128437_(HITTERS, 8);
		StringTag id = StringTag.m_129297_(player.m_20148_().toString());
		// Each player UUID is stored once however often they hit.
		if (!list.contains(id)) {
			list.add(id);
			// The list is put back because a missing key gives a new list that is not yet part of
			// the data.
			victim.getPersistentData().m_128365_(HITTERS, list);
		}
	}

	/** LOWEST: deaths cancelled by other handlers give no soul. */
	@SubscribeEvent(priority = EventPriority.LOWEST)
	public static void onDeath(LivingDeathEvent event) {
		LivingEntity boss = event.getEntity();
		// Bosses split off by L2Hostility carry SPLIT and give no soul, so one kill cannot yield
		// several.
		if (event.isCanceled() || boss.m_9236_().m_5776_() || boss.m_19880_().contains(SPLIT)) {
			return;
		}
		if (boss instanceof Mob mob && BoundUndead.bound(mob)) {
			return; //bound undead give no soul
		}
		SoulBosses.Soul soul = SoulBosses.soul(boss.m_6095_());
		MinecraftServer server = boss.m_20194_();
		if (soul == null || server == null) {
			return;
		}
		ListTag list = boss.getPersistentData().m_128437_(HITTERS, 8);
		boolean given = false;
		for (int i = 0; i < list.size(); i++) {
			try {
				// Bad UUID strings throw IllegalArgumentException and are skipped; offline players
				// get nothing.
				ServerPlayer player = server.m_6846_().m_11259_(UUID.fromString(list.m_128778_(i)));
				if (player != null) {
					ItemHandlerHelper.giveItemToPlayer(player, BossSoulItem.of(LinggangoItems.BOSS_SOUL.get(), soul));
					given = true;
				}
			} catch (IllegalArgumentException ignored) {
			}
		}
		//no logged hitter online: the killing player gets it
		if (!given && event.getSource().m_7639_() instanceof ServerPlayer killer) {
			ItemHandlerHelper.giveItemToPlayer(killer, BossSoulItem.of(LinggangoItems.BOSS_SOUL.get(), soul));
		}
	}
}
