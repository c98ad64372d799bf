/*
 * Takes over main-hand right-clicks on the Terramity slot machine and runs a full pull on the
 * server. On first use it rolls the machine's odds into the block entity's persistent data. It
 * then checks the off-hand bet and removes it. The outcome comes from SlotMachineOdds, using the
 * stored odds and the player's luck. Sounds, the payout and the unlock are queued through
 * ServerScheduler. The lock is a rolling flag plus an end game time, so a machine counts as free
 * once the deadline passes even if the unlock task never clears the flag.
 */
package com.wellevo.linggango.linggango_tweaks.tweak.terramity;

import com.wellevo.linggango.linggango_tweaks.config.TweaksConfig;
import com.wellevo.linggango.linggango_tweaks.util.AdvancementHelper;
import com.wellevo.linggango.linggango_tweaks.util.ServerScheduler;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.TagKey;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Replaces the Terramity slot machine's right-click handling. Each machine rolls its number of
 * rolls and its win chance once, on first use, and stores them in the block entity's persistent
 * data; later pulls read them back from there.
 *
 * <p>The bet is taken from the off hand. Sneaking with an empty off hand reveals a rough read of
 * the machine's odds when the config allows it.
 */
@Mod.EventBusSubscriber(modid = "linggango_tweaks", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class SlotMachineTweak {
	private static final ResourceLocation SLOT_MACHINE = new ResourceLocation("terramity", "slot_machine");
	private static final ResourceLocation DRAGON_EGG = new ResourceLocation("minecraft", "dragon_egg");

	/**
	 * Items in this item tag are refused as bets.
	 */
	private static final TagKey<Item> BLACKLIST = TagKey.m_203882_(Registries.f_256913_, new ResourceLocation("linggango_tweaks", "slot_machine_blacklist"));

	/**
	 * Keys in the block entity's persistent data: TAG_BALANCED marks the odds as rolled, and
	 * TAG_ROLLING with TAG_ROLL_ENDS form the spin lock.
	 */
	private static final String TAG_BALANCED = "lgt_balanced";
	private static final String TAG_ROLLING = "rolling";
	private static final String TAG_ROLL_ENDS = "lgt_rollEnds";
	private static final String TAG_CHANCES = "chances";
	private static final String TAG_ROLLS = "rolls";

	/** Length of a spin in ticks; the machine stays locked until then. */
	private static final int SPIN_TICKS = 205;

	/** Tick at which the result sound plays. */
	private static final int RESULT_SOUND_TICK = 145;

	/** Tick at which the advancement is granted and the payout dispensed. */
	private static final int PAYOUT_TICK = 160;

	private SlotMachineTweak() {
	}

	@SubscribeEvent(priority = EventPriority.HIGH)
	public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
		// The loaded check comes first so that no config value is read before the spec has loaded.
		if (!TweaksConfig.COMMON_SPEC.isLoaded() || !TweaksConfig.SLOT_MACHINE_ENABLED.get()) return;

		// The event fires once per hand, so handling only the main hand gives one pull per click;
		// the off hand is read for the bet instead.
		if (event.getHand() != InteractionHand.MAIN_HAND) return;

		BlockState state = event.getLevel().m_8055_(event.getPos());

		if (!SLOT_MACHINE.equals(ForgeRegistries.BLOCKS.getKey(state.m_60734_()))) return;

		// Cancelling on both logical sides, before the server-only check, stops the block's own
		// use action on the client as well as the server.
		event.setCanceled(true);
		event.setCancellationResult(InteractionResult.SUCCESS);

		if (!(event.getLevel() instanceof ServerLevel level) || !(event.getEntity() instanceof ServerPlayer player)) return;

		BlockEntity blockEntity = level.m_7702_(event.getPos());

		// Without a block entity there is no persistent data to hold odds or the lock, so the
		// click is consumed and nothing else happens.
		if (blockEntity != null) pull(level, event.getPos(), player, blockEntity);
	}

	private static void pull(ServerLevel level, BlockPos pos, ServerPlayer player, BlockEntity blockEntity) {
		CompoundTag data = blockEntity.getPersistentData();

		// Odds are rolled before the empty-hand branch so a sneak reveal on a fresh machine reads
		// real stored values.
		ensureRolled(level, blockEntity, data);

		ItemStack offhand = player.m_21206_();

		if (offhand.m_41619_()) {
			if (player.m_6144_() && TweaksConfig.SLOT_MACHINE_REVEAL_ODDS.get()) {
				revealOdds(player, data);
			} else {
				say(player, "no_bet");
			}

			return;
		}

		// This comes after the empty-hand branch, so the odds can still be revealed while a spin
		// is running.
		if (isRolling(level, data)) {
			say(player, "busy");
			return;
		}

		if (offhand.m_204117_(BLACKLIST)) {
			say(player, "refused");
			return;
		}

		// The payout is a copy of the bet, so any tag or damage on it would be copied as well.
		if ((offhand.m_41782_() || offhand.m_41768_()) && !TweaksConfig.SLOT_MACHINE_ALLOW_NBT.get()) {
			say(player, "plain_items_only");
			return;
		}

		// The stake is capped by config: with 64 items in hand and a max bet of 16, 16 are taken
		// and 48 stay in the off hand.
		int bet = Math.min(offhand.m_41613_(), TweaksConfig.SLOT_MACHINE_MAX_BET.get());
		// The one-item copy is made before the shrink below, so it keeps the item and its tag even
		// when the bet empties the hand.
		ItemStack template = offhand.m_255036_(1);

		// The machine has the bet; everything below is staging for the show.
		offhand.m_41774_(bet);
		if (DRAGON_EGG.equals(ForgeRegistries.ITEMS.getKey(template.m_41720_()))) AdvancementHelper.grantAdvancement(player, "terramity", "dumbest_person_alive_advancement");

		// Luck adjusts the win chance of this pull only; the odds stored on the block stay as rolled.
		int rolls = rollsOf(data);
		// rollsOf treats a missing or zero roll count as 1, so the odds math never sees zero
		// rolls.
		double winChance = SlotMachineOdds.withLuck(data.m_128459_(TAG_CHANCES), rolls, player.m_36336_(), TweaksConfig.SLOT_MACHINE_LUCK_PER_POINT.get(), TweaksConfig.SLOT_MACHINE_LUCK_CEILING.get());
		// A uniform double in [0, 1) is compared against the luck-adjusted chance to pick the
		// outcome.
		SlotMachineOdds.Outcome outcome = SlotMachineOdds.outcome(level.m_213780_().m_188500_(), winChance);
		int payout = SlotMachineOdds.payout(outcome, bet, rolls);

		// The lock is written before anything is scheduled, so a second click in the same tick is
		// answered with busy.
		lock(level, blockEntity, data);
		// The frame is drawn inclusively from the outcome's range; a LOSE picks one of frames 3 to
		// 8.
		setAnimation(level, pos, Mth.m_216271_(level.m_213780_(), animationMin(outcome), animationMax(outcome)));
		spin(level, pos, outcome, template, payout, player);
	}

	private static void ensureRolled(ServerLevel level, BlockEntity blockEntity, CompoundTag data) {
		if (data.m_128471_(TAG_BALANCED)) return;

		RandomSource random = level.m_213780_();
		// The roll count is inclusive of both ends, so it is 2, 3 or 4; it is stored as a double
		// and truncated back by rollsOf.
		int rolls = Mth.m_216271_(random, 2, 4);

		data.m_128347_(TAG_ROLLS, rolls);
		data.m_128347_(TAG_CHANCES, SlotMachineOdds.rolledWinChance(rolls, TweaksConfig.SLOT_MACHINE_MAX_RETURN.get(), TweaksConfig.SLOT_MACHINE_MIN_WIN_CHANCE.get(), TweaksConfig.SLOT_MACHINE_SKEW.get(), random.m_188500_()));
		// The flag is set only after both values are written, so later pulls skip the roll and
		// reuse them.
		data.m_128379_(TAG_BALANCED, true);

		// Marking the block entity changed lets the new persistent data be saved with the chunk.
		blockEntity.m_6596_();
	}

	private static void spin(ServerLevel level, BlockPos pos, SlotMachineOdds.Outcome outcome, ItemStack template, int payout, ServerPlayer player) {
		// All delays below are in ticks from this pull, ending with the unlock at SPIN_TICKS, the
		// same span written as the lock deadline.
		playSound(level, pos, "minecraft:block.note_block.chime", 1.1F);

		// Reel sound, then three rising bass notes, then the result sound.
		ServerScheduler.schedule(20, () -> playSound(level, pos, "terramity:slots", 1.0F));
		ServerScheduler.schedule(90, () -> playSound(level, pos, "minecraft:block.note_block.bass", 0.5F));
		ServerScheduler.schedule(110, () -> playSound(level, pos, "minecraft:block.note_block.bass", 0.7F));
		ServerScheduler.schedule(136, () -> playSound(level, pos, "minecraft:block.note_block.bass", 0.9F));
		ServerScheduler.schedule(RESULT_SOUND_TICK, () -> playSound(level, pos, resultSound(outcome), 1.0F));

		// Runs even if the server stops first, so the bet is never lost without its payout.
		ServerScheduler.scheduleEvenOnStop(PAYOUT_TICK, () -> {
			// The advancement is granted on every outcome, including a loss; the player is the one
			// captured at pull time.
			AdvancementHelper.grantAdvancement(player, "terramity", advancement(outcome));

			if (payout > 0) dispense(level, pos, template, payout);
		});

		// Unlock and reset the animation once the spin is over.
		ServerScheduler.schedule(SPIN_TICKS, () -> {
			unlock(level, pos);
			playSound(level, pos, "minecraft:block.note_block.chime", 0.7F);
			setAnimation(level, pos, 0);
		});
	}

	private static void dispense(ServerLevel level, BlockPos pos, ItemStack template, int payout) {
		// If the area has unloaded by the payout tick, the chunk is loaded so the items can still
		// be spawned at the machine.
		if (!level.m_46749_(pos)) level.m_46745_(pos);

		playSound(level, pos, "terramity:coin_rattle", 1.0F);

		ParticleType<?> coins = ForgeRegistries.PARTICLE_TYPES.getValue(new ResourceLocation("terramity", "coin_dispensed"));

		// Particles are sent only if the registry entry exists and is a simple type: 70 coins with
		// speed 0.15 above the block.
		if (coins instanceof SimpleParticleType simple) level.m_8767_(simple, pos.m_123341_() + 0.5, pos.m_123342_() + 1.0, pos.m_123343_() + 0.5, 70, 0.0, 0.0, 0.0, 0.15);

		int remaining = payout;
		// The floor of 1 keeps the loop finite; a payout of 100 with a max stack of 64 drops one
		// stack of 64 and one of 36.
		int perStack = Math.max(1, template.m_41741_());

		// Split the payout into stacks no larger than the item's max stack size.
		while (remaining > 0) {
			int count = Math.min(remaining, perStack);

			remaining -= count;

			ItemEntity entity = new ItemEntity(level, pos.m_123341_() + 0.5, pos.m_123342_() + 2.0, pos.m_123343_() + 0.5, template.m_255036_(count));

			// Items get the normal pickup delay, so they fall from two blocks up before anyone can
			// grab them.
			entity.m_32060_();
			level.m_7967_(entity);
		}
	}

	private static void revealOdds(ServerPlayer player, CompoundTag data) {
		int rolls = rollsOf(data);
		// The bands split expected return per bet: 0.5 reads fair, 0.9 reads hot, and anything
		// below 0.25 reads rigged.
		double expected = SlotMachineOdds.expectedReturn(data.m_128459_(TAG_CHANCES), rolls);

		String read;
		ChatFormatting colour;

		if (expected < 0.25) {
			read = "rigged";
			colour = ChatFormatting.DARK_RED;
		} else if (expected < 0.45) {
			read = "stingy";
			colour = ChatFormatting.RED;
		} else if (expected < 0.65) {
			read = "fair";
			colour = ChatFormatting.YELLOW;
		} else if (expected < 0.85) {
			read = "generous";
			colour = ChatFormatting.GREEN;
		} else {
			read = "hot";
			colour = ChatFormatting.GOLD;
		}

		// The roll count is passed as a translation argument, and the message goes to the action
		// bar.
		player.m_5661_(Component.m_237110_("linggango_tweaks.slot_machine.read." + read, rolls).m_130940_(colour), true);
	}

	private static int rollsOf(CompoundTag data) {
		// The roll count is stored as a double; an absent key reads as 0 and is raised to 1.
		return Math.max(1, (int) data.m_128459_(TAG_ROLLS));
	}

	private static boolean isRolling(ServerLevel level, CompoundTag data) {
		// Both checks are needed because unlock can be skipped for an unloaded chunk; the
		// game-time deadline then frees the machine on its own.
		return data.m_128471_(TAG_ROLLING) && level.m_46467_() < data.m_128454_(TAG_ROLL_ENDS);
	}

	private static void lock(ServerLevel level, BlockEntity blockEntity, CompoundTag data) {
		data.m_128379_(TAG_ROLLING, true);
		data.m_128356_(TAG_ROLL_ENDS, level.m_46467_() + SPIN_TICKS);

		blockEntity.m_6596_();
	}

	private static void unlock(ServerLevel level, BlockPos pos) {
		// An unloaded chunk is left alone; the stored deadline still ends the lock.
		if (!level.m_46749_(pos)) return;

		BlockEntity blockEntity = level.m_7702_(pos);

		if (blockEntity == null) {
			return;
		}

		blockEntity.getPersistentData().m_128379_(TAG_ROLLING, false);
		blockEntity.m_6596_();
	}

	private static void setAnimation(ServerLevel level, BlockPos pos, int frame) {
		if (!level.m_46749_(pos)) return;

		BlockState state = level.m_8055_(pos);

		// The block may have been broken or replaced during the spin, so only a slot machine is
		// updated.
		if (!SLOT_MACHINE.equals(ForgeRegistries.BLOCKS.getKey(state.m_60734_()))) return;

		Property<?> property = state.m_60734_().m_49965_().m_61081_("animation");

		// The frame must be one of the property's allowed values, so an out-of-range frame is
		// skipped instead of throwing.
		if (!(property instanceof IntegerProperty animation) || !animation.m_6908_().contains(frame)) return;

		// Flag 3 notifies neighbours and sends the new state to clients so the animation is shown.
		level.m_7731_(pos, state.m_61124_(animation, frame), 3);
	}

	private static void playSound(ServerLevel level, BlockPos pos, String id, float pitch) {
		if (!level.m_46749_(pos)) return;

		SoundEvent sound = ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation(id));

		// An unregistered sound id is skipped without error.
		if (sound == null) return;

		level.m_5594_(null, pos, sound, SoundSource.BLOCKS, 1.5F, pitch);
	}

	private static void say(ServerPlayer player, String key) {
		player.m_5661_(Component.m_237115_("linggango_tweaks.slot_machine." + key), true);
	}

	/**
	 * These are the inclusive lower bounds of each outcome's frame range; animationMax gives the
	 * matching upper bounds.
	 */
	private static int animationMin(SlotMachineOdds.Outcome outcome) {
		return switch (outcome) {
			case LOSE -> 3;
			case LEMONS -> 11;
			case CHERRIES -> 9;
			case SEVENS -> 1;
		};
	}

	private static int animationMax(SlotMachineOdds.Outcome outcome) {
		return switch (outcome) {
			case LOSE -> 8;
			case LEMONS -> 12;
			case CHERRIES -> 10;
			case SEVENS -> 2;
		};
	}

	private static String resultSound(SlotMachineOdds.Outcome outcome) {
		return switch (outcome) {
			case LOSE -> "terramity:fail";
			case LEMONS -> "terramity:fruit";
			case SEVENS -> "terramity:jackpot";
			case CHERRIES -> "terramity:cherry";
		};
	}

	private static String advancement(SlotMachineOdds.Outcome outcome) {
		return switch (outcome) {
			case LOSE -> "most_gamblers_quit_advancement";
			case LEMONS -> "when_life_gives_you_lemons";
			case SEVENS -> "lucky_sevens_advancement";
			case CHERRIES -> "lucky_cherries_advancement";
		};
	}
}
