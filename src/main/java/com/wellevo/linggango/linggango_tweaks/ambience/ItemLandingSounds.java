package com.wellevo.linggango.linggango_tweaks.ambience;

import com.wellevo.linggango.linggango_tweaks.config.AmbienceConfig;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Plays a block sound when a dropped item hits the ground, but only when it can actually be
 * heard.
 */
@OnlyIn(Dist.CLIENT)
public final class ItemLandingSounds {
  /** Minimum ticks between two landing sounds. */
  public static final int COOLDOWN = 4;

  /// Base audible range in blocks.
  private static final float ATTENUATION = 16f;

  /// Impact speed (blocks/tick) to volume.
  private static final float SPEED_VOLUME = 1.8f;

  /**
   * Caps the speed factor, so volume never exceeds 1.6 times the material volume and the
   * configured gain.
   */
  private static final float MAX_IMPACT = 1.6f;

  private ItemLandingSounds() {}

  /** Plays the landing sound for an item that hit the ground with the given motion. */
  public static void onLand(ItemEntity item, Vec3 motion) {
    if (!AmbienceConfig.LANDING_ENABLED.get()) {
      return;
    }

    // Only a fast enough fall makes a sound, and never in water or lava.
    if (-motion.f_82480_ <= AmbienceConfig.LANDING_MIN_SPEED.get()
        || item.m_20069_()
        || item.m_20077_()) {
      return;
    }

    // Air under the item's supporting position means nothing to land on, so no sound is played.
    Level level = item.m_9236_();
    BlockPos below = item.m_20097_();

    // Blocks in these tags that sit above the supporting block make the sound in its place.
    BlockPos resting = below.m_7494_();

    BlockState state = level.m_8055_(resting);
    // When the block above the supporting one is not in either tag, the supporting block itself
    // makes the sound.
    if (!state.m_204336_(BlockTags.f_144271_) && !state.m_204336_(BlockTags.f_276549_)) {
      state = level.m_8055_(below);
      if (state.m_60795_()) {
        return;
      }

      resting = below;
    }

    SoundType type = state.getSoundType(level, resting, item);

    // Impact speed drives volume up to the cap, scaled by the material's own volume.
    float strength = ((float) motion.m_82553_() * SPEED_VOLUME);
    // Example: a speed of 0.5 gives a strength of 0.9, and material volume 1.0 with gain 1.0 gives
    // 0.9; a speed of 1.0 gives 1.8, which is capped at 1.6.
    float volume = type.m_56773_()
        * AmbienceConfig.LANDING_VOLUME.get().floatValue()
        * Math.min(MAX_IMPACT, strength);
    // A zero gain or a silent material ends here, before the camera check.
    if (volume <= 0f) {
      return;
    }

    // Skip sounds out of hearing range of the camera.
    if (Minecraft.m_91087_().f_91063_.m_109153_().m_90583_().m_82531_(
        item.m_20185_(), item.m_20186_(), item.m_20189_()) >= (ATTENUATION * Math.max(1f, volume))
        * (ATTENUATION * Math.max(1f, volume))) {
      return;
    }

    // The random factor spans 1 - jitter to 1 + jitter. A jitter of 0.1 gives 0.9 to 1.1.
    float jitter = AmbienceConfig.LANDING_PITCH_VARIATION.get().floatValue();
    float pitch = type.m_56774_()
        * AmbienceConfig.LANDING_PITCH.get().floatValue()
        * (1f + (level.f_46441_.m_188501_() * 2f - 1f) * jitter);

    // The block's fall sound.
    level.m_7785_(
        item.m_20185_(),
        item.m_20186_(),
        item.m_20189_(),
        type.m_56779_(),
        SoundSource.BLOCKS,
        volume,
        pitch,
        false);
  }
}
