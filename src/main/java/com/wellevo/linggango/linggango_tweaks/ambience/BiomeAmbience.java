/*
 * Plays a looping client sound for each biome sound in AmbienceSounds, each wrapped in a Layer
 * held in a fixed static list. Once per tick, tick reads the biome switch and master volume from
 * AmbienceConfig and passes them, with the shared AmbienceContext, to every layer. A layer clears
 * its active flag and returns if its time, outside or thunder gate fails. Otherwise it reads the
 * biome blend, then either steps its running loop's target volume toward the wanted level or
 * starts a new AmbienceInstances.Loop, backing off after a failed start. tick never stops a loop
 * itself; the loop polls isActive, while stopAll stops every loop through the SoundManager.
 */
package com.wellevo.linggango.linggango_tweaks.ambience;

import com.wellevo.linggango.linggango_tweaks.config.AmbienceConfig;

import java.util.List;
import java.util.function.Predicate;

import net.minecraft.client.sounds.SoundManager;
import net.minecraft.core.Holder;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.biome.Biome;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.registries.RegistryObject;

/**
 * The biome ambience layers. Each layer loops while the player is in a
 * matching biome at a matching time, its volume stepped toward the biome's
 * blend every tick.
 */
@OnlyIn(Dist.CLIENT)
public final class BiomeAmbience {
    /**
     * Layer.tick tests only TIME_DAY and TIME_NIGHT, so TIME_ANY passes both day and night.
     */
    private static final int TIME_ANY = 0;
    private static final int TIME_DAY = 1;
    private static final int TIME_NIGHT = 2;

    /** Per-tick volume step toward the target volume. */
    private static final float VOLUME_STEP = 0.005f;

    /** Ticks to wait before retrying a layer whose sound would not start. */
    private static final int PLAY_RETRY_TICKS = 20;

    /**
     * One layer per biome sound. Surface layers carry a time gate and a thunder choice; enclosed
     * ones play at any time and skip the outside and thunder checks.
     */
    private static final List<Layer> LAYERS = List.of(
            surface(AmbienceSounds.BIOME_BADLANDS_DAY,
                    AmbienceBiomes.BADLANDS, TIME_DAY, true),
            surface(AmbienceSounds.BIOME_BADLANDS_NIGHT,
                    AmbienceBiomes.BADLANDS, TIME_NIGHT, true),
            surface(AmbienceSounds.BIOME_BEACH_DAY,
                    AmbienceBiomes.BEACH, TIME_DAY, true),
            surface(AmbienceSounds.BIOME_BEACH_NIGHT,
                    AmbienceBiomes.BEACH, TIME_NIGHT, true),
            enclosed(AmbienceSounds.BIOME_CAVES_DEEP_DARK,
                    AmbienceBiomes.DEEP_DARK),
            enclosed(AmbienceSounds.BIOME_CAVES_DRIPSTONE,
                    AmbienceBiomes.DRIPSTONE_CAVES),
            enclosed(AmbienceSounds.BIOME_CAVES_LUSH,
                    AmbienceBiomes.LUSH_CAVES),
            surface(AmbienceSounds.BIOME_DESERT_DAY, AmbienceBiomes.DESERT, TIME_DAY, true),
            surface(AmbienceSounds.BIOME_DESERT_NIGHT, AmbienceBiomes.DESERT, TIME_NIGHT, true),
            surface(AmbienceSounds.BIOME_FOREST_DAY, AmbienceBiomes.FOREST, TIME_DAY, false),
            surface(AmbienceSounds.BIOME_FOREST_NIGHT, AmbienceBiomes.FOREST, TIME_NIGHT, false),
            surface(AmbienceSounds.BIOME_ICY_DAY, AmbienceBiomes.ICY, TIME_DAY, true),
            surface(AmbienceSounds.BIOME_ICY_NIGHT, AmbienceBiomes.ICY, TIME_NIGHT, true),
            surface(AmbienceSounds.BIOME_JUNGLE_DAY, AmbienceBiomes.JUNGLE, TIME_DAY, true),
            surface(AmbienceSounds.BIOME_JUNGLE_NIGHT, AmbienceBiomes.JUNGLE, TIME_NIGHT, true),
            surface(AmbienceSounds.BIOME_MOUNTAINS_DAY,
                    AmbienceBiomes.MOUNTAINS, TIME_DAY, true),
            surface(AmbienceSounds.BIOME_MOUNTAINS_NIGHT,
                    AmbienceBiomes.MOUNTAINS, TIME_NIGHT, true),
            surface(AmbienceSounds.BIOME_OCEAN_DAY, AmbienceBiomes.OCEAN, TIME_DAY, true),
            surface(AmbienceSounds.BIOME_OCEAN_NIGHT, AmbienceBiomes.OCEAN, TIME_NIGHT, true),
            surface(AmbienceSounds.BIOME_PLAINS_DAY, AmbienceBiomes.PLAINS, TIME_DAY, false),
            surface(AmbienceSounds.BIOME_PLAINS_NIGHT, AmbienceBiomes.PLAINS, TIME_NIGHT, false),
            surface(AmbienceSounds.BIOME_RIVER, AmbienceBiomes.RIVER, TIME_ANY, true),
            surface(AmbienceSounds.BIOME_SAVANNA_DAY, AmbienceBiomes.SAVANNA, TIME_DAY, false),
            surface(AmbienceSounds.BIOME_SAVANNA_NIGHT,
                    AmbienceBiomes.SAVANNA, TIME_NIGHT, false),
            surface(AmbienceSounds.BIOME_SWAMP_DAY, AmbienceBiomes.SWAMP, TIME_DAY, true),
            surface(AmbienceSounds.BIOME_SWAMP_NIGHT, AmbienceBiomes.SWAMP, TIME_NIGHT, true),
            surface(AmbienceSounds.BIOME_TAIGA_DAY, AmbienceBiomes.TAIGA, TIME_DAY, false),
            surface(AmbienceSounds.BIOME_TAIGA_NIGHT, AmbienceBiomes.TAIGA, TIME_NIGHT, false),
            enclosed(AmbienceSounds.BIOME_THE_END, AmbienceBiomes.THE_END));

    /**
     * The layer needs the player outside and has its volume scaled by context.biomeGroundScale.
     * Passing false for whenThundering makes it drop out while it thunders.
     */
    private static Layer surface(
            RegistryObject<SoundEvent> sound, Predicate<Holder<Biome>> biomes,
            int timeGate, boolean whenThundering) {
        return new Layer(sound, biomes, timeGate, true, whenThundering);
    }

    /**
     * With surface false the outside/thunder gate is skipped entirely, so the true passed for
     * whenThundering is never read.
     */
    private static Layer enclosed(
            RegistryObject<SoundEvent> sound, Predicate<Holder<Biome>> biomes) {
        return new Layer(sound, biomes, TIME_ANY, false, true);
    }

    private BiomeAmbience() {}

    /** Plays, fades, or fades out every biome layer for this tick's context. */
    public static void tick(AmbienceContext context, SoundManager manager, SoundSource channel) {
        // When this is false, every layer only clears its active flag. Loops already playing are
        // not stopped here and learn of it through isActive.
        boolean enabled = AmbienceConfig.BIOME_ENABLED.get() && context.biomeDimension;
        float master = AmbienceConfig.BIOME_VOLUME.get().floatValue();

        for (int i = 0; i < LAYERS.size(); i++) {
            LAYERS.get(i).tick(context, manager, channel, enabled, master);
        }
    }

    /** Stops every layer outright. */
    public static void stopAll(SoundManager manager) {
        for (int i = 0; i < LAYERS.size(); i++) {
            LAYERS.get(i).stop(manager);
        }
    }

    private static final class Layer {
        private final RegistryObject<SoundEvent> sound;
        private final Predicate<Holder<Biome>> biome;
        private final int time;

        /** true: only plays while the player is outside; false: plays anywhere (caves, the End). */
        private final boolean surface;

        /** false: sits out while it thunders. */
        private final boolean whenThundering;

        /** The looping voice while this layer is live. */
        private AmbienceInstances.Loop instance;

        /** Whether this tick's context asks for the layer. */
        private boolean active;

        /** Ticks to skip before another play attempt after a failed start. */
        private int retryTicks;

        /** Context generation the blend was last read for. */
        private int blendGeneration = -1;

        /** Current contribution, in [0, 1]. */
        private float blend;

        private Layer(RegistryObject<SoundEvent> sound, Predicate<Holder<Biome>> biome,
                int time, boolean surface, boolean whenThundering) {
            this.sound = sound;
            this.biome = biome;
            this.time = time;
            this.surface = surface;
            this.whenThundering = whenThundering;
        }

        /** Whether the layer is currently wanted; handed to the loop. */
        private boolean isActive() {
            // Passed to each new Loop as this::isActive, so the loop reads the flag live each time
            // it checks. Clearing active is the only signal tick sends a running loop.
            return active;
        }

        /** Plays, fades, or fades out this layer for the current context. */
        private void tick(AmbienceContext context, SoundManager manager,
                SoundSource channel, boolean enabled, float master) {
            // Each early return leaves instance, retryTicks and the cached blend untouched, so a
            // pending retry countdown resumes once the gates open again.
            if (!enabled) {
                active = false;
                return;
            }
            if (time == TIME_DAY && !context.day) {
                active = false;
                return;
            }
            if (time == TIME_NIGHT && !context.night) {
                active = false;
                return;
            }
            // && binds tighter than ||, so the layer sits out when the player is not outside, or
            // when it thunders and the layer opted out.
            if (surface && (!context.outside || context.thundering && !whenThundering)) {
                active = false;
                return;
            }
            // Reads the blend at most once per context generation; later ticks of the same
            // generation reuse the cached value.
            if (blendGeneration != context.generation) {
                blendGeneration = context.generation;
                blend = context.blendFor(biome);
            }
            // A zero blend returns before any volume step, so the loop's volume stays where it was
            // and only the cleared flag reaches it.
            active = blend > 0f;
            if (!active) {
                return;
            }

            // Example: master 0.8, blend 0.5 and ground scale 0.5 give a surface layer a target of
            // 0.2; an enclosed layer with the same inputs gets 0.4.
            float target = master * blend
                    * (surface ? context.biomeGroundScale : 1f);
            // A live loop only has its target volume steered. A loop that fails either check falls
            // through and is replaced below, after any retry wait.
            if (instance != null && !instance.m_7801_() && manager.m_120403_(instance)) {
                float current = instance.getTargetVolume();

                // Moves at most VOLUME_STEP per tick and clamps at the target: from 0.398 toward
                // 0.4 it lands on 0.4, not 0.403. A full swing from 0 to 1 takes 200 ticks.
                if (current < target) {
                    instance.setTargetVolume(Math.min(target, current + VOLUME_STEP));
                } else if (current > target) {
                    instance.setTargetVolume(Math.max(target, current - VOLUME_STEP));
                }
                return;
            }

            // After a failed start retryTicks is 20, so the next 20 ticks return here and the 21st
            // tries again.
            if (retryTicks > 0) {
                retryTicks--;
                return;
            }

            instance = new AmbienceInstances.Loop(context.player, sound.get(),
                    channel, target, 1f, this::isActive);
            manager.m_120367_(instance);
            // This is the same manager check as the live test above, so a loop that fails it here
            // is not kept as if it were running.
            if (!manager.m_120403_(instance)) {
                // The sound would not start; back off briefly, then try again.
                instance = null;
                retryTicks = PLAY_RETRY_TICKS;
            }
        }

        /**
         * Clears active and the retry countdown so a later tick may start a fresh loop at once.
         * The cached blend and generation are kept.
         */
        private void stop(SoundManager manager) {
            active = false;
            retryTicks = 0;

            if (instance != null) {
                manager.m_120399_(instance);
                instance = null;
            }
        }
    }
}
