/*
 * Rebuilds the L2Hostility traits on Goety Apostle bosses each time their context changes (title
 * number, Apollyon flag, second phase, in-Nether). Each rebuild looks up a per-context config,
 * strips the old trait modifiers and reinitialises the traits from chunk difficulty plus Nightmare
 * bonuses. The entity's persistent data holds the shared state: the last applied context key, the
 * health ratio saved before a rebuild for keepHealth to restore, and the Apollyon flag that
 * onDeath checks. Separate handlers announce new Apollyons, grant the cache when one dies and cap
 * damage per hit.
 */
package com.wellevo.linggango.linggango_tweaks.integration.l2;

import com.Polarice3.Goety.common.entities.boss.Apostle;
import com.Polarice3.Goety.config.AttributesConfig;
import com.wellevo.linggango.linggango_tweaks.config.TweaksConfig;
import com.wellevo.linggango.linggango_tweaks.goety.ApollyonArena;
import com.wellevo.linggango.linggango_tweaks.nightmare.Nightmare;

import dev.xkmc.l2hostility.content.capability.chunk.ChunkDifficulty;
import dev.xkmc.l2hostility.content.capability.mob.MobTraitCap;
import dev.xkmc.l2hostility.content.traits.base.AttributeTrait;
import dev.xkmc.l2hostility.content.traits.base.MobTrait;
import dev.xkmc.l2hostility.init.L2Hostility;
import dev.xkmc.l2library.util.math.MathHelper;

import java.lang.reflect.Field;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import z1gned.goetyrevelation.util.ApollyonAbilityHelper;

@Mod.EventBusSubscriber(modid = "linggango_tweaks")
public final class ApostleTraitHandler {

	/**
	 * Key for the per-context lookup in L2Hostility's merged entity config, which onTick passes
	 * together with the current Context.
	 */
	public static final ResourceLocation CONTEXT_ID = new ResourceLocation("linggango_tweaks", "apostle_context");

	// Persistent data flag set on Apollyons when they join a server level.
	public static final String APOLLYON_TAG = "lt_apollyon";

	/**
	 * Holds the context key applied by the last rebuild; getInt gives 0 when the key is missing,
	 * so an untouched Apostle is rebuilt on its first tick without waiting for the 10-tick
	 * interval.
	 */
	private static final String KEY_TAG = "lt_apostle_ctx";
	/**
	 * Holds current health divided by max health, written just before traits are rebuilt and read
	 * back by keepHealth.
	 */
	private static final String KEEP_TAG = "lt_apostle_hp";

	private static final EquipmentSlot[] ARMOR_SLOTS = {
			EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET
	};

	/**
	 * Reflective handle to AttributeTrait's private entries array, resolved once on first use and
	 * then reused.
	 */
	private static Field attributeEntries;

	private ApostleTraitHandler() {
	}

	/**
	 * Apollyons take their title number from the helper interface, other Apostles from
	 * getTitleNumber; phase and dimension flags come from the apostle in both cases.
	 */
	public static ApostleCondition.Context contextOf(Apostle apostle) {
		if (apostle instanceof ApollyonAbilityHelper helper && helper.allTitlesApostle_1_20_1$isApollyon()) {
			return new ApostleCondition.Context(helper.allTitleApostle$getTitleNumber(), true,
					apostle.isSecondPhase(), apostle.isInNether());
		}
		return new ApostleCondition.Context(apostle.getTitleNumber(), false,
				apostle.isSecondPhase(), apostle.isInNether());
	}

	// Tags Apollyons on join and announces the arena for freshly spawned ones.
	@SubscribeEvent(priority = EventPriority.HIGH)
	public static void onJoin(EntityJoinLevelEvent event) {
		if (event.getEntity() instanceof Apostle apostle && event.getLevel() instanceof ServerLevel level) {
			ApostleCondition.Context ctx = contextOf(apostle);
			if (ctx.apollyon()) {
				// Stored on the entity so onDeath can recognise an Apollyon from its saved data
				// without recomputing the context.
				apostle.getPersistentData().m_128379_(APOLLYON_TAG, true);
				// Entities reloaded from a saved chunk are tagged again but not announced a second
				// time.
				if (!event.loadedFromDisk()) {
					ApollyonArena.announce(apostle, level);
				}
			}
		}
	}

	// A slain Apollyon opens the Revelation Cache for every player within 96 blocks of it.
	@SubscribeEvent(priority = EventPriority.LOWEST)
	public static void onDeath(LivingDeathEvent event) {
		if (event.getEntity() instanceof Apostle apostle && apostle.getPersistentData().m_128471_(APOLLYON_TAG)
				&& apostle.m_9236_() instanceof ServerLevel level) {
			// The bounding box is inflated 96 blocks along every axis, so the area is a box rather
			// than a sphere.
			for (ServerPlayer player : level.m_45976_(ServerPlayer.class, apostle.m_20191_().m_82400_(96.0D)))
				ApollyonArena.grantCache(player);
		}
	}

	@SubscribeEvent
	public static void onTick(LivingEvent.LivingTickEvent event) {
		if (!(event.getEntity() instanceof Apostle apostle) || !(apostle.m_9236_() instanceof ServerLevel level))
			return;
		CompoundTag data = apostle.getPersistentData();
		int last = data.m_128451_(KEY_TAG);
		// After the first rebuild, the context is only rechecked when tickCount is a multiple of
		// 10.
		if (last != 0 && apostle.f_19797_ % 10 != 0)
			return;
		// Skips Apostles that are setting up phase two, those tagged lt_invasion, and those
		// without a proper L2 capability.
		if (apostle.isSettingUpSecond() || apostle.m_19880_().contains("lt_invasion")
				|| !MobTraitCap.HOLDER.isProper(apostle))
			return;
		MobTraitCap cap = MobTraitCap.HOLDER.get(apostle);
		// Minions and capabilities that L2Hostility has not initialised yet are left alone.
		if (cap.asMinion != null || cap.minion || !cap.isInitialized())
			return;
		ApostleCondition.Context ctx = contextOf(apostle);
		// Nothing happens while the context key is unchanged.
		if (ctx.key() == last)
			return;
		// The key is stored before the config and difficulty checks, so a context with no config
		// is not retried every 10 ticks; it is only looked at again once the context changes.
		data.m_128405_(KEY_TAG, ctx.key());
		var config = L2Hostility.ENTITY.getMerged().get(apostle.m_6095_(), CONTEXT_ID,
				ApostleCondition.Context.class, ctx);
		if (config == null)
			return;
		var difficulty = ChunkDifficulty.at(level, apostle.m_20183_());
		if (difficulty.isEmpty())
			return;

		// Taken before the old traits are removed, because removing them can change max health;
		// for example 300/600 stores 0.5, and keepHealth later sets 400 if the new max is 800.
		float ratio = apostle.m_21223_() / apostle.m_21233_();
		// Old attribute modifiers must be removed before deinit, because deinit alone does not
		// strip them here.
		cap.traits.keySet().forEach(t -> clearAttributes(apostle, t));
		cap.deinit();
		cap.setConfigCache(config);
		int bonus = Nightmare.bonusLevels(apostle);
		data.m_128350_(KEEP_TAG, ratio);
		// Each trait instance is first scaled by the chunk difficulty and then given the Nightmare
		// bonus levels, if there are any.
		cap.init(level, apostle, (pos, ins) -> {
			difficulty.get().modifyInstance(pos, ins);
			if (bonus > 0)
				ins.acceptBonusLevel(bonus);
		});
		// Nightmare traits only ever raise a trait's level; a level of 5 with a Nightmare rank of
		// 3 stays at 5.
		Nightmare.bonusTraits(apostle).forEach(
				(trait, rank) -> cap.setTrait(trait, Math.max(cap.getTraitLevel(trait), rank)));

		// Sets the drop chance of all four armour slots to 0.
		for (EquipmentSlot slot : ARMOR_SLOTS) {
			apostle.m_21409_(slot, 0);
		}
		// The very first rebuild (last == 0) is silent; players only hear about later context
		// changes.
		if (last != 0)
			announce(level, apostle);
	}

	/** Pins health to the ratio saved before the trait rebuild. */
	public static boolean keepHealth(LivingEntity entity, boolean consume) {
		// Returns false, and changes nothing, when there is no saved ratio; with consume set, the
		// ratio is removed so that later calls do nothing.
		if (!(entity instanceof Apostle) || !entity.getPersistentData().m_128441_(KEEP_TAG))
			return false;
		float want = entity.getPersistentData().m_128457_(KEEP_TAG) * entity.m_21233_();
		if (consume)
			entity.getPersistentData().m_128473_(KEEP_TAG);
		// Health is only set when it differs from the target by more than 0.01.
		if (Math.abs(want - entity.m_21223_()) > 0.01F)
			entity.m_21153_(want);
		return true;
	}

	// Caps each hit on an Apostle at Goety's configured apostle damage cap.
	@SubscribeEvent(priority = EventPriority.LOWEST)
	public static void onDamage(LivingDamageEvent event) {
		if (!(event.getEntity() instanceof Apostle apostle))
			return;
		// Runs at LOWEST priority so the cap applies to the amount left after other handlers, and
		// only when the fix is enabled in the config.
		if (!TweaksConfig.APOSTLE_DAMAGE_CAP_FIX.get())
			return;
		// damage types in this tag pass through uncapped
		if (event.getSource().m_269533_(DamageTypeTags.f_268738_))
			return;
		float maxHit = AttributesConfig.ApostleDamageCap.get().floatValue();
		// For example, with a cap of 50 a hit of 80 becomes 50, while a hit of 30 is left as it
		// is.
		if (event.getAmount() > maxHit) {
			event.setAmount(maxHit);
		}
	}

	/**
	 * Shows the Apostle's name and a styled line in the action bar of players inside a box
	 * inflated by 64 blocks, then plays a sound at the Apostle.
	 */
	private static void announce(ServerLevel level, Apostle apostle) {
		Component line = Component.m_237119_().m_7220_(apostle.m_5446_())
				.m_7220_(Component.m_237113_(" sheds its blessings. New ones take hold.")
						.m_130938_(s -> s.m_178520_(0xB0174A).m_131155_(true)));
		for (ServerPlayer player : level.m_45976_(ServerPlayer.class,
				apostle.m_20191_().m_82400_(64.0))) {
			player.m_240418_(line, true);
		}
		level.m_5594_(null, apostle.m_20183_(), SoundEvents.f_11880_, SoundSource.HOSTILE, 2.0F, 0.6F);
	}

	// Removes the modifiers an attribute trait added, looked up by the UUIDs of its entries.
	private static void clearAttributes(Apostle apostle, MobTrait trait) {
		if (!(trait instanceof AttributeTrait))
			return;
		try {
			if (attributeEntries == null) {
				attributeEntries = AttributeTrait.class.getDeclaredField("entries");
				attributeEntries.setAccessible(true);
			}
			// Each entry's modifier is removed by a UUID derived from the entry's name; attributes
			// the Apostle lacks are skipped.
			AttributeTrait.AttributeEntry[] entries = (AttributeTrait.AttributeEntry[]) attributeEntries.get(trait);
			for (AttributeTrait.AttributeEntry entry : entries) {
				AttributeInstance instance = apostle.m_21051_(entry.attribute().get());
				if (instance != null) {
					instance.m_22120_(MathHelper.getUUIDFromString(entry.name()));
				}
			}
		} catch (ReflectiveOperationException ignored) {
		}
	}
}
