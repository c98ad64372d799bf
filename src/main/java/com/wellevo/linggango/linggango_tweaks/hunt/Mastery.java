/*
 * Keeps each player's per-Trait kill points in the player's persisted NBT and turns them into
 * tiers and damage bonuses using the configured thresholds and bonus lists. Hunt calls credit on
 * each counted kill, which adds the victim's trait ranks, announces tier rises and pushes a copy
 * of the tag to that player through sync. Hunt also calls against in damage events to get the
 * averaged bonus. On the client, setClient stores the received tag in a static field that
 * clientPoints reads for tooltips.
 */
package com.wellevo.linggango.linggango_tweaks.hunt;

import com.wellevo.linggango.linggango_tweaks.config.TweaksConfig;
import com.wellevo.linggango.linggango_tweaks.network.MasterySyncPacket;
import com.wellevo.linggango.linggango_tweaks.network.NetworkHandler;

import dev.xkmc.l2hostility.content.capability.mob.MobTraitCap;
import dev.xkmc.l2hostility.content.traits.base.MobTrait;

import java.util.List;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.network.PacketDistributor;

/**
 * Per-Trait mastery, learned by killing mobs that carry the Trait. Each tier raises the damage
 * dealt to such mobs and lowers the damage taken from them.
 */
public final class Mastery {

	private static final String ROOT = "lt_mastery";
	private static final String[] NUMERALS = {"", "I", "II", "III", "IV", "V", "VI", "VII", "VIII", "IX", "X"};

	/**
	 * Client-side copy of the mastery tag, replaced whole by setClient; it starts empty, so
	 * clientPoints gives 0 until the first sync arrives.
	 */
	private static CompoundTag client = new CompoundTag();

	private Mastery() { }

	/**
	 * Returns the live mastery compound, creating both levels when absent, so writes made through
	 * it change the player's saved data directly; it sits under Forge's persisted sub-tag, which
	 * is carried over when the player is cloned.
	 */
	private static CompoundTag data(Player player) {
		CompoundTag data = player.getPersistentData();
		if (!data.m_128441_(Player.PERSISTED_NBT_TAG)) {
			data.m_128365_(Player.PERSISTED_NBT_TAG, new CompoundTag());
		}
		CompoundTag persisted = data.m_128469_(Player.PERSISTED_NBT_TAG);
		if (!persisted.m_128441_(ROOT)) {
			persisted.m_128365_(ROOT, new CompoundTag());
		}
		return persisted.m_128469_(ROOT);
	}

	public static int points(Player player, MobTrait trait) {
		return data(player).m_128451_(trait.getID());
	}

	/**
	 * Counts every threshold met rather than stopping at the first miss, so list order does not
	 * matter: thresholds [10, 30, 60] and 35 points give tier 2.
	 */
	public static int tier(int points) {
		int value = 0;
		for (Integer need : TweaksConfig.HUNT_MASTERY_POINTS.get()) {
			if (points >= need) {
				value++;
			}
		}
		return value;
	}

	/** Points needed for the next tier, or -1 when already maxed. */
	public static int nextNeed(int points) {
		// Returns the first unmet threshold in list order, so the result is the next step only
		// when the config list is ascending: 35 points against [10, 30, 60] gives 60.
		for (Integer need : TweaksConfig.HUNT_MASTERY_POINTS.get()) {
			if (points < need) {
				return need;
			}
		}
		return -1;
	}

	/** Bonus against mobs carrying a Trait at this tier. */
	public static double bonus(int tier) {
		List<? extends Number> bonuses = TweaksConfig.HUNT_MASTERY_BONUS.get();
		if (tier <= 0 || bonuses.isEmpty()) {
			return 0;
		}
		// Tiers above the list length reuse the last entry: bonuses [0.1, 0.2] at tier 3 give 0.2.
		return bonuses.get(Math.min(tier, bonuses.size()) - 1).doubleValue();
	}

	public static String numeral(int tier) {
		// Tier 0 maps to an empty string, and tiers past the table fall back to digits, so tier 11
		// gives "11".
		return tier < NUMERALS.length ? NUMERALS[tier] : Integer.toString(tier);
	}

	public static String percent(double value) {
		return Math.round(value * 100) + "%";
	}

	/** The average mastery bonus across every Trait the mob carries. */
	public static double against(Player player, MobTraitCap cap) {
		if (cap.traits.isEmpty()) {
			return 0;
		}
		CompoundTag data = data(player);
		double total = 0;
		int counted = 0;
		// A trait at tier 0 still counts toward the divisor, so bonuses 0.2 and 0 average to 0.1.
		for (MobTrait trait : cap.traits.keySet()) {
			if (trait == null) {
				continue;
			}
			total += bonus(tier(data.m_128451_(trait.getID())));
			counted++;
		}
		return counted == 0 ? 0 : total / counted;
	}

	/** Credits a kill to everything the victim carried, announcing real tier-ups. */
	static void credit(ServerPlayer player, MobTraitCap cap) {
		CompoundTag data = data(player);
		boolean dirty = false;
		for (Map.Entry<MobTrait, Integer> entry : cap.traits.entrySet()) {
			MobTrait trait = entry.getKey();
			int gained = entry.getValue() == null ? 0 : entry.getValue();
			if (trait == null || gained <= 0) {
				continue;
			}
			// An absent trait key reads as 0 points; comparing tiers before and after means a
			// message is sent only when this kill crosses a threshold, for example 8 + 3 = 11
			// crossing 10.
			int before = data.m_128451_(trait.getID());
			int after = before + gained;
			data.m_128405_(trait.getID(), after);
			dirty = true;
			int tier = tier(after);
			if (tier > tier(before)) {
				// The same percentage goes into both format slots because Hunt applies one mastery
				// value both as extra damage dealt and as reduced damage taken.
				String cut = percent(bonus(tier));
				player.m_213846_(Component.m_237110_("linggango_tweaks.mastery.tier_up",
						trait.getDesc().m_130940_(ChatFormatting.WHITE), numeral(tier), cut, cut)
						.m_130940_(ChatFormatting.GOLD));
			}
		}
		if (dirty) {
			sync(player);
		}
	}

	public static void sync(ServerPlayer player) {
		NetworkHandler.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
				new MasterySyncPacket(data(player).m_6426_()));
	}

	public static void setClient(CompoundTag tag) {
		client = tag;
	}

	public static int clientPoints(MobTrait trait) {
		return client.m_128451_(trait.getID());
	}
}
