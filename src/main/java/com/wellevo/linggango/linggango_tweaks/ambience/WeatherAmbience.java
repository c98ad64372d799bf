/*
 * Keeps three looping weather sounds matched to the player's surroundings: tick builds one on/off
 * flag and one target volume from config, rain level and the WEATHER sound source, then lets each
 * layer test its own condition against the AmbienceContext. Each layer owns its loop instance,
 * fades it toward the target and waits before retrying a start that failed; stopAll tears down
 * every instance.
 */
package com.wellevo.linggango.linggango_tweaks.ambience;

import com.wellevo.linggango.linggango_tweaks.config.AmbienceConfig;

import java.util.List;
import java.util.function.Predicate;

import net.minecraft.client.Minecraft;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.client.sounds.WeighedSoundEvents;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.biome.Biome;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.registries.RegistryObject;

/**
 * Rain while outside, a covered-rain layer under a nearby roof (never mixed with the open rain),
 * and snow while outside.
 */
@OnlyIn(Dist.CLIENT)
public final class WeatherAmbience {

    /** Max surface distance above the player for the roof (covered-rain) layer. */
    private static final int ROOF_DEPTH = 12;
    /** Max loop-volume change per tick, smoothing indoor/outdoor transitions. */
    private static final float VOLUME_STEP = 0.01f;
    /** Ticks to wait after a failed play before retrying a missing sound. */
    private static final int PLAY_RETRY_TICKS = 20;

    /**
     * Open rain and snow need outside; the roof layer needs not outside, not under water and
     * surfaceAbove from 1 to ROOF_DEPTH, so 12 counts while 0 or 13 does not.
     */
    private static final List<Layer> LAYERS = List.of(
            new Layer(AmbienceSounds.WEATHER_RAIN, c ->
                    c.outside && c.precipitation == Biome.Precipitation.RAIN),
            new Layer(AmbienceSounds.WEATHER_RAIN_ABOVE, c ->
                    !c.outside && !c.underWater && c.surfaceAbove > 0 && c.surfaceAbove <= ROOF_DEPTH &&
                    c.precipitation == Biome.Precipitation.RAIN),
            new Layer(AmbienceSounds.WEATHER_SNOW, c ->
                    c.outside && c.precipitation == Biome.Precipitation.SNOW));

    private WeatherAmbience() {}

    public static void tick(AmbienceContext context, SoundManager mgr) {
        // All three must hold, so a zero rain level or a zero value from the WEATHER source check
        // turns every layer off for this tick.
        boolean weatherOn = AmbienceConfig.WEATHER_ENABLED.get()
                && context.rainLevel > 0f
                && Minecraft.m_91087_().f_91066_.m_92147_(SoundSource.WEATHER) > 0f;
        // Scales with rain strength: a config volume of 0.8 at rainLevel 0.5 gives 0.4.
        float targetVolume = AmbienceConfig.WEATHER_VOLUME.get().floatValue() * context.rainLevel;
        for (int i = 0; i < LAYERS.size(); i++) {
            LAYERS.get(i).tick(context, mgr, weatherOn, targetVolume);
        }
    }

    public static void stopAll(SoundManager mgr) {
        for (int i = 0; i < LAYERS.size(); i++) {
            LAYERS.get(i).stop(mgr);
        }
    }

    /** A single weather loop; fades toward the target volume each tick and retries when its files are absent. */
    private static final class Layer {

        private final RegistryObject<SoundEvent> sound;
        private final Predicate<AmbienceContext> condition;

        /**
         * Loop owned by this layer; null before the first start, after a start that failed and
         * after stop.
         */
        private AmbienceInstances.Loop instance;
        /**
         * The loop is handed isActive as its supplier, so this flag is what it reads back from the
         * layer.
         */
        private boolean active;
        private int retryTicks;

        private Layer(RegistryObject<SoundEvent> sound, Predicate<AmbienceContext> condition) {
            this.sound = sound;
            this.condition = condition;
        }

        private boolean isActive() {
            return this.active;
        }

        private boolean hasFiles(SoundManager mgr) {
            WeighedSoundEvents group = mgr.m_120384_(this.sound.getId());
            return group != null && group.m_7789_() > 0;
        }

        private void tick(AmbienceContext context, SoundManager mgr, boolean weatherOn, float targetVolume) {
            // An inactive layer returns here without touching its instance; only the flag changes.
            this.active = weatherOn && this.condition.test(context);
            if (!this.active) {
                return;
            }
            // An instance that passes both checks is only faded, by at most VOLUME_STEP per tick:
            // from 0.30 toward 0.345 it goes 0.31, 0.32, 0.33, 0.34, then clamps to 0.345.
            if (this.instance != null && !this.instance.m_7801_() && mgr.m_120403_(this.instance)) {
                float current = this.instance.getTargetVolume();
                if (current < targetVolume) {
                    this.instance.setTargetVolume(Math.min(targetVolume, current + VOLUME_STEP));
                } else if (current > targetVolume) {
                    this.instance.setTargetVolume(Math.max(targetVolume, current - VOLUME_STEP));
                }
                return;
            }
            // The countdown runs only on active ticks, so after a failure 20 active ticks pass and
            // the next attempt comes on the 21st.
            if (this.retryTicks > 0) {
                this.retryTicks--;
                return;
            }
            // With no sound files found, the layer marks itself inactive and starts the wait
            // instead of creating an instance.
            if (!hasFiles(mgr)) {
                this.active = false;
                this.retryTicks = PLAY_RETRY_TICKS;
                return;
            }
            // Starts at the full target volume; the stepped fade applies only to later changes.
            this.instance = new AmbienceInstances.Loop(context.player, this.sound.get(),
                    SoundSource.WEATHER, targetVolume, 1f, this::isActive);
            mgr.m_120367_(this.instance);
            // If the manager does not report the new instance after m_120367_, it is dropped and
            // the retry wait begins.
            if (!mgr.m_120403_(this.instance)) {
                this.instance = null;
                this.retryTicks = PLAY_RETRY_TICKS;
            }
        }

        private void stop(SoundManager mgr) {
            // Clearing the wait lets the next active tick start a loop at once.
            this.active = false;
            this.retryTicks = 0;
            if (this.instance != null) {
                mgr.m_120399_(this.instance);
                this.instance = null;
            }
        }
    }
}
