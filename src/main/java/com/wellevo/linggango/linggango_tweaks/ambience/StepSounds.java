package com.wellevo.linggango.linggango_tweaks.ambience;

import com.wellevo.linggango.linggango_tweaks.config.TweaksConfig;

import it.unimi.dsi.fastutil.objects.ReferenceOpenHashSet;

import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The shared logic behind footstep armor clinks and foliage rustles: which armor equipment sounds are
 * "clinks", their volume/randomized pitch, which block sounds count as foliage, and the warmed set of
 * every armor equipment sound for fast identification.
 */
public final class StepSounds {

	private StepSounds() {
	}

	/** A pending clink: the equipment sound, its volume, and a randomized pitch. */
	public record Clink(SoundEvent sound, float volume, float pitch) {
	}

	/** The armor slots whose equipment can clink; the helmet is not included. */
	private static final EquipmentSlot[] CLINK_SLOTS = {EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET};

	/** Pitch band the clink is randomized into. */
	private static final float CLINK_PITCH = 1.3F;
	/**
	 * The band spans 1.3 to 1.6; isClink's upper bound sits just below 1.6 so it matches what
	 * clink() can produce with a random float under 1.
	 */
	private static final float CLINK_PITCH_SPREAD = 0.3F;

	/** Volume added per clinking armor piece. */
	private static final float CLINK_PIECE_VOLUME = 0.03F;
	/** The loudest possible clink (full clinking armor, walking); used as the volume cap for identification. */
	private static final float CLINK_MAX_VOLUME = 0.06F + CLINK_SLOTS.length * CLINK_PIECE_VOLUME;

	/**
	 * Block sound types that count as foliage. A block qualifies only if it is not air and ALSO has an
	 * empty fluid state, no collision, and a foliage sound (this set).
	 */
	private static final Set<SoundType> FOLIAGE = Set.of(
		SoundType.f_56740_, SoundType.f_56758_, SoundType.f_56757_, SoundType.f_56722_,
		SoundType.f_56761_, SoundType.f_56712_, SoundType.f_154673_, SoundType.f_56711_,
		SoundType.f_154671_, SoundType.f_154664_, SoundType.f_271137_, SoundType.f_271370_,
		SoundType.f_56755_, SoundType.f_154666_, SoundType.f_154667_);

	/** Warmed set of every armor equipment sound, for fast identification. */
	@Nullable
	private static Set<SoundEvent> equipSounds;

	/** Run on every footstep; plays the clink and/or foliage rustle depending on the config. */
	public static void onStep(LivingEntity entity) {
		// Config is read on every step, so toggling takes effect immediately.
		if (TweaksConfig.ARMOR_CLINKS.get()) {
			Clink clink = clink(entity);
			if (clink != null) {
				entity.m_5496_(clink.sound(), clink.volume(), clink.pitch());
			}
		}
		if (TweaksConfig.FOLIAGE_RUSTLE.get()) {
			rustle(entity);
		}
	}

	/**
	 * Builds the pending clink for an entity: the equipment sound of the first clinking armor piece, with a
	 * volume that grows per clinking piece, skipping non-armor and silent slots. Returns {@code null} when
	 * no armor clinks.
	 */
	@Nullable
	public static Clink clink(LivingEntity entity) {
		SoundEvent sound = null;
		int pieces = 0;
		for (EquipmentSlot slot : CLINK_SLOTS) {
			if (!(entity.m_6844_(slot).m_41720_() instanceof ArmorItem armor)) {
				continue;
			}
			SoundEvent equip = armor.m_40401_().m_7344_();
			// Equipment whose equip sound is the generic one counts as silent, so it neither
			// supplies the sound nor adds volume.
			if (equip == SoundEvents.f_11678_) {
				continue;
			}
			if (sound == null) {
				sound = equip;
			}
			pieces++;
		}
		if (sound == null) {
			return null;
		}
		RandomSource random = entity.m_217043_();
		// Sneaking adds one piece's worth, walking two: full clinking armor while walking gives
		// 0.09 + 0.06 = 0.15, which is CLINK_MAX_VOLUME.
		float volume = CLINK_PIECE_VOLUME * pieces + (entity.m_6047_() ? CLINK_PIECE_VOLUME : 2 * CLINK_PIECE_VOLUME);
		float pitch = CLINK_PITCH + random.m_188501_() * CLINK_PITCH_SPREAD;
		return new Clink(sound, volume, pitch);
	}

	/**
	 * Whether a playing sound could be an armor clink. True when {@code sound} is a warmed equip sound AND
	 * {@code volume}/{@code pitch} fall within the clink rules' reach (no louder than the loudest clink,
	 * pitch inside the clink band). The range gates filter most other equipment sounds before the set
	 * lookup. Warms the set lazily.
	 */
	public static boolean isClink(SoundEvent sound, float volume, float pitch) {
		// The small epsilon absorbs float rounding so a maximal clink at exactly 0.15 is still
		// recognised.
		if (volume > CLINK_MAX_VOLUME + 0.0001F || pitch < CLINK_PITCH || pitch > 1.5999999F) {
			return false;
		}
		warm();
		// Reference set: membership is by identity of the registered SoundEvent instance.
		return equipSounds.contains(sound);
	}

	/** Builds the equip-sound set from every registered armor item, once. */
	public static void warm() {
		// Built once on first use; items registered after warming are never added.
		if (equipSounds == null) {
			Set<SoundEvent> sounds = new ReferenceOpenHashSet<>();
			for (Item item : BuiltInRegistries.f_257033_) {
				if (item instanceof ArmorItem armor) {
					sounds.add(armor.m_40401_().m_7344_());
				}
			}
			// Assigned only after the set is complete, so a reader never sees a partly filled set.
			equipSounds = sounds;
		}
	}

	/**
	 * Plays a foliage footstep if standing in one. Requires a non-air block with an empty fluid state, no
	 * collision, and a foliage sound.
	 */
	private static void rustle(LivingEntity entity) {
		Level level = entity.m_9236_();
		BlockPos pos = entity.m_20183_();
		BlockState state = level.m_8055_(pos);
		// Cheap air and sound-type checks come before the fluid and collision-shape lookups.
		if (state.m_60795_() || !FOLIAGE.contains(state.getSoundType(level, pos, entity))
			|| !state.m_60819_().m_76178_() || !state.m_60812_(level, pos).m_83281_()) {
			return;
		}
		RandomSource random = entity.m_217043_();
		entity.m_5496_(SoundEvents.f_144058_, entity.m_6047_() ? 0.2F : 0.4F, 0.9F + random.m_188501_() * 0.3F);
	}
}
