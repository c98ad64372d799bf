/*
 * Drives world ambience from one ordered table of layers: tick reads the world enable flag and
 * volume once, then passes them, the context and the sound channel to every layer. Loop layers
 * hold a sound while a predicate on the context is true. Repeat layers count down a random delay;
 * when it runs out and both their gate and resolver pass, they play a single sound, placed at the
 * block or entity the resolver wrote into the layer, if any. The static predicates and resolvers
 * below supply those tests.
 */
package com.wellevo.linggango.linggango_tweaks.ambience;

import com.wellevo.linggango.linggango_tweaks.config.AmbienceConfig;

import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.client.sounds.SoundManager;
import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.AmethystBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.registries.RegistryObject;

/** Procedural world ambience from the declarative {@link #LAYERS} table: biome/structure loops and timed one-shots. */
@OnlyIn(Dist.CLIENT)
public final class WorldAmbience {

    /**
     * Radius of the entity box searched by village, and below it the radius used by mansion and
     * the villager count village requires.
     */
    private static final int VILLAGE_RADIUS = 32;
    private static final int MANSION_MONSTER_RADIUS = 10;
    private static final int MIN_VILLAGERS = 2;
    /**
     * Active ticks a loop layer waits before retrying a start that the manager did not report.
     */
    private static final int PLAY_RETRY_TICKS = 20;
    /**
     * Upper bound on surfaceAbove for room tone, deeper than the 12 used by the weather roof
     * layer.
     */
    private static final int ROOF_DEPTH = 16;

    /**
     * Repeat layer arguments after the resolver are minDelay, delayRange, volume, an optional
     * pitch sampler (null gives pitch 1) and whether volume is scaled by worldGroundScale. The
     * high layer fires above y 200 when m_151558_ exceeds 256 and above y 150 otherwise.
     */
    private static final List<Layer> LAYERS = List.of(
            // Looping layers that play while their condition holds.
            new LoopLayer(AmbienceSounds.WORLD_CAVE, AmbienceConfig.CAVE_DRONE::get, WorldAmbience::caveDrone),
            new LoopLayer(AmbienceSounds.WORLD_DEEP_CAVE, AmbienceConfig.CAVE_DEPTH::get, WorldAmbience::caveDepth),
            new LoopLayer(AmbienceSounds.WORLD_ROOM_TONE, AmbienceConfig.ROOM_TONE::get, WorldAmbience::roomTone),
            // Timed one-shots, each on its own random delay.
            new RepeatLayer(AmbienceSounds.WORLD_ALIEN, AmbienceConfig.ALIEN::get, c -> true,
                    (c, l) -> c.biomeHere(AmbienceBiomes.THE_END),
                    300, 400, 0.85f, null, false),
            new RepeatLayer(AmbienceSounds.WORLD_BLEAK, AmbienceConfig.BLEAK::get,
                    c -> !c.night && c.outside && !c.belowSeaLevel,
                    (c, l) -> c.biomeHere(AmbienceBiomes.BLEAK),
                    500, 750, 0.5f, null, true),
            new RepeatLayer(AmbienceSounds.WORLD_DRY, AmbienceConfig.DRY::get,
                    c -> !c.night && c.outside && !c.belowSeaLevel,
                    (c, l) -> c.biomeHere(AmbienceBiomes.DRY),
                    500, 750, 0.5f, null, true),
            new RepeatLayer(AmbienceSounds.WORLD_NIGHT_PLAINS, AmbienceConfig.NIGHT_PLAINS::get,
                    c -> c.night && c.outside && !c.belowSeaLevel,
                    (c, l) -> c.biomeHere(AmbienceBiomes.NIGHT_PLAINS),
                    500, 500, 0.6f, null, true),
            new RepeatLayer(AmbienceSounds.WORLD_SNOWSTORM, AmbienceConfig.SNOWSTORM::get,
                    c -> c.outside && c.thundering, (c, l) -> c.biomeHere(AmbienceBiomes.ICY),
                    250, 250, 0.9f, null, false),
            new RepeatLayer(AmbienceSounds.WORLD_HIGH, AmbienceConfig.HIGH::get,
                    c -> c.outside && c.level.m_46472_() == Level.f_46428_,
                    (c, l) -> c.pos.m_123342_() > (c.level.m_151558_() > 256 ? 200 : 150),
                    100, 200, 0.5f, null, false),
            new RepeatLayer(AmbienceSounds.WORLD_DEEPSLATE, AmbienceConfig.DEEPSLATE::get,
                    c -> !c.outside && c.belowSeaLevel,
                    (c, l) -> c.findNearest(8, 4, s -> s.m_60713_(Blocks.f_152550_)) != null,
                    400, 400, 0.7f, null, false),
            new RepeatLayer(AmbienceSounds.WORLD_GRAVEL, AmbienceConfig.GRAVEL::get,
                    c -> !c.outside && c.belowSeaLevel,
                    (c, l) -> c.findNearest(8, 4, s -> s.m_60713_(Blocks.f_49994_)) != null,
                    400, 450, 0.85f, null, false),
            new RepeatLayer(AmbienceSounds.WORLD_GEODE, AmbienceConfig.GEODE::get,
                    c -> !c.outside && c.belowSeaLevel, WorldAmbience::geode,
                    300, 350, 0.5f, r -> 0.8f + 0.4f * r.m_188501_(), false),
            new RepeatLayer(AmbienceSounds.WORLD_MINESHAFT, AmbienceConfig.MINESHAFT::get,
                    c -> true, WorldAmbience::mineshaft,
                    300, 300, 0.8f, null, false),
            new RepeatLayer(AmbienceSounds.WORLD_UNDERGROUND_WATER, AmbienceConfig.UNDERGROUND_WATER::get,
                    c -> !c.outside && c.belowSeaLevel, WorldAmbience::undergroundWater,
                    120, 150, 0.3f, r -> 0.77f + 0.3f * r.m_188501_(), false),
            new RepeatLayer(AmbienceSounds.WORLD_MANSION, AmbienceConfig.MANSION::get,
                    c -> !c.belowSeaLevel, WorldAmbience::mansion,
                    400, 200, 0.82f, null, false),
            new RepeatLayer(AmbienceSounds.WORLD_VILLAGE, AmbienceConfig.VILLAGE::get,
                    c -> c.outside && !c.night, WorldAmbience::village,
                    320, 400, 0.82f, null, true));

    private WorldAmbience() {}

    /**
     * The channel comes from the caller and every sound started this tick uses it; config is read
     * once, so all layers see the same values.
     */
    public static void tick(AmbienceContext context, SoundManager mgr, SoundSource channel) {
        boolean worldOn = AmbienceConfig.WORLD_ENABLED.get();
        float worldVolume = AmbienceConfig.WORLD_VOLUME.get().floatValue();
        for (int i = 0; i < LAYERS.size(); i++) {
            LAYERS.get(i).tick(context, mgr, channel, worldOn, worldVolume);
        }
    }

    /**
     * Stops each layer's current sound and resets its state, which puts repeat layers back on the
     * initial 100-tick wait.
     */
    public static void stopAll(SoundManager mgr) {
        for (int i = 0; i < LAYERS.size(); i++) {
            LAYERS.get(i).stop(mgr);
        }
    }

    private static boolean caveDrone(AmbienceContext context) {
        if (context.underWater || !context.caveDimension) {
            return false;
        }
        BlockPos pos = context.pos;
        // Below the configured cutoff the light level is ignored; above it the light must be at or
        // under the configured level, so with a cutoff of 0, y = -10 qualifies in full light while
        // y = 40 needs darkness.
        return !context.canSeeSkyFromBelowWater()
                && pos.m_123342_() <= context.level.m_5736_()
                && (pos.m_123342_() <= AmbienceConfig.CAVE_DRONE_CUTOFF.get()
                    || context.maxLocalRawBrightness() <= AmbienceConfig.CAVE_LIGHT_LEVEL.get());
    }

    /** Indoor room tone: a surface within {@link #ROOF_DEPTH} above means the player is under a roof. */
    private static boolean roomTone(AmbienceContext context) {
        // Requiring !caveDrone means room tone and cave drone are never both true on the same
        // tick; surfaceAbove 5 indoors qualifies, while 0 or 17 does not.
        return !context.outside
                && !context.underWater
                && context.surfaceAbove > 0
                && context.surfaceAbove <= ROOF_DEPTH
                && context.level.m_6042_().f_223549_()
                && !caveDrone(context);
    }

    private static boolean caveDepth(AmbienceContext context) {
        // The deep dark biome is excluded outright, along with water and non-cave dimensions.
        if (context.underWater || !context.caveDimension || context.biomeHere(AmbienceBiomes.DEEP_DARK)) {
            return false;
        }
        BlockPos pos = context.pos;
        // The height bound is 0 when m_141937_ is negative and 32 otherwise; light must be
        // strictly below the configured level, unlike the at-or-below test in caveDrone.
        return !context.canSeeSkyFromBelowWater()
                && pos.m_123342_() <= (context.level.m_141937_() < 0 ? 0 : 32)
                && context.maxLocalRawBrightness() < AmbienceConfig.CAVE_LIGHT_LEVEL.get();
    }

    private static boolean geode(AmbienceContext context, RepeatLayer layer) {
        // Needs an amethyst block and a Blocks.f_152597_ block in the same search range; the sound
        // is placed at the amethyst.
        BlockPos amethyst = context.findNearest(12, 8, s -> s.m_60734_() instanceof AmethystBlock);
        if (amethyst == null || context.findNearest(12, 8, s -> s.m_60713_(Blocks.f_152597_)) == null) {
            return false;
        }
        layer.at = amethyst;
        return true;
    }

    private static boolean mineshaft(AmbienceContext context, RepeatLayer layer) {
        // This layer's gate is always true, so this rail search alone decides whether it plays;
        // the sound comes from the rail found.
        BlockPos rail = context.findNearest(8, 16, s -> s.m_60713_(Blocks.f_50156_));
        if (rail == null) {
            return false;
        }
        layer.at = rail;
        return true;
    }

    private static boolean undergroundWater(AmbienceContext context, RepeatLayer layer) {
        if (context.underWater) {
            return false;
        }
        // The sound is placed at the water block found.
        BlockPos water = context.findNearest(12, 8, s -> s.m_60713_(Blocks.f_49990_));
        if (water == null) {
            return false;
        }
        layer.at = water;
        return true;
    }

    private static boolean mansion(AmbienceContext context, RepeatLayer layer) {
        // Both block kinds must be nearby and at least one Monster within MANSION_MONSTER_RADIUS;
        // the sound is placed at the first monster in the returned list.
        if (context.findNearest(8, 8, s -> s.m_60713_(Blocks.f_50745_)) == null
                || context.findNearest(8, 8, s -> s.m_60713_(Blocks.f_50742_)) == null) {
            return false;
        }
        List<Monster> monsters = context.level.m_45976_(Monster.class,
                new AABB(context.pos).m_82400_(MANSION_MONSTER_RADIUS));
        if (monsters.isEmpty()) {
            return false;
        }
        layer.at = monsters.get(0).m_20183_();
        return true;
    }

    private static boolean village(AmbienceContext context, RepeatLayer layer) {
        List<Villager> villagers = context.level.m_45976_(Villager.class,
                new AABB(context.pos).m_82400_(VILLAGE_RADIUS));
        // A single villager is not enough; with two or more, one is drawn using the level random,
        // so successive plays can come from different villagers.
        if (villagers.size() < MIN_VILLAGERS) {
            return false;
        }
        layer.at = villagers.get(context.level.f_46441_.m_188503_(villagers.size())).m_20183_();
        return true;
    }

    /**
     * Common base for both layer kinds, called by WorldAmbience.tick and stopAll for every entry
     * in table order; each subclass keeps its own sound state.
     */
    private abstract static class Layer {

        final RegistryObject<SoundEvent> sound;
        /**
         * Per-layer config switch, checked together with the global worldOn flag.
         */
        final BooleanSupplier enabled;

        Layer(RegistryObject<SoundEvent> sound, BooleanSupplier enabled) {
            this.sound = sound;
            this.enabled = enabled;
        }

        abstract void tick(AmbienceContext context, SoundManager mgr, SoundSource channel,
                boolean worldOn, float worldVolume);

        abstract void stop(SoundManager mgr);
    }

    /** A looping biome/zone sound that tracks a boolean condition as it plays. */
    private static final class LoopLayer extends Layer {

        private final Predicate<AmbienceContext> condition;
        private AmbienceInstances.Loop instance;
        /**
         * Read by the loop through isActive; recomputed each tick and cleared by stop.
         */
        private boolean active;
        private int retryTicks;

        private LoopLayer(RegistryObject<SoundEvent> sound, BooleanSupplier enabled,
                Predicate<AmbienceContext> condition) {
            super(sound, enabled);
            this.condition = condition;
        }

        private boolean isActive() {
            return this.active;
        }

        @Override
        void tick(AmbienceContext context, SoundManager mgr, SoundSource channel,
                boolean worldOn, float worldVolume) {
            // Re-evaluated every tick; once false, the early return leaves the instance in place
            // and only the flag carries the change.
            this.active = worldOn && this.enabled.getAsBoolean() && this.condition.test(context);
            if (!this.active) {
                return;
            }
            // A running loop follows the world volume directly, without the stepped fade that
            // WeatherAmbience uses.
            if (this.instance != null && !this.instance.m_7801_() && mgr.m_120403_(this.instance)) {
                this.instance.setTargetVolume(worldVolume);
                return;
            }
            // After a start failure, attempts are blocked for PLAY_RETRY_TICKS active ticks, and
            // the next one comes on the 21st.
            if (this.retryTicks > 0) {
                this.retryTicks--;
                return;
            }
            this.instance = new AmbienceInstances.Loop(context.player, this.sound.get(),
                    channel, worldVolume, 1f, this::isActive);
            mgr.m_120367_(this.instance);
            // A start that the manager does not report afterwards is discarded and begins the
            // retry wait.
            if (!mgr.m_120403_(this.instance)) {
                this.instance = null;
                this.retryTicks = PLAY_RETRY_TICKS;
            }
        }

        @Override
        void stop(SoundManager mgr) {
            this.active = false;
            this.retryTicks = 0;
            if (this.instance != null) {
                mgr.m_120399_(this.instance);
                this.instance = null;
            }
        }
    }

    /** A timed one-shot: each period, plays when the gate and resolver match, at the resolved spot if any. */
    private static final class RepeatLayer extends Layer {

        private final Predicate<AmbienceContext> gate;
        private final Resolver resolver;
        private final int minDelay;
        private final int delayRange;
        private final float volume;
        @Nullable
        private final Pitch pitch;
        private final boolean surface;

        /**
         * Ticks until the next check; starting at 100, tick returns early 100 times and first
         * checks on the 101st call.
         */
        private int ticksLeft = 100;
        /**
         * Set by the resolver for the current play and passed to OneShot as it stands, possibly
         * null.
         */
        @Nullable
        private BlockPos at;
        private AmbienceInstances.OneShot instance;

        private RepeatLayer(RegistryObject<SoundEvent> sound, BooleanSupplier enabled,
                Predicate<AmbienceContext> gate, Resolver resolver, int minDelay, int delayRange,
                float volume, @Nullable Pitch pitch, boolean surface) {
            super(sound, enabled);
            this.gate = gate;
            this.resolver = resolver;
            this.minDelay = minDelay;
            this.delayRange = delayRange;
            this.volume = volume;
            this.pitch = pitch;
            this.surface = surface;
        }

        @Override
        void tick(AmbienceContext context, SoundManager mgr, SoundSource channel,
                boolean worldOn, float worldVolume) {
            // Decrement comes first, so from 0 the next call reaches -1 and runs the check.
            if (--this.ticksLeft >= 0) {
                return;
            }
            RandomSource random = context.level.f_46441_;
            // The delay is redrawn before any gate, so a failed gate still waits minDelay plus a
            // random part before the next try.
            this.ticksLeft = random.m_188503_(this.delayRange) + this.minDelay;

            // Being under water suppresses every one-shot, whatever the layer's own gate says.
            if (!worldOn || !this.enabled.getAsBoolean() || context.underWater || !this.gate.test(context)) {
                return;
            }
            // Cleared first so a resolver that matches without setting at, such as the biome and
            // height tests, plays with no position rather than a stale one.
            this.at = null;
            if (!this.resolver.matches(context, this)) {
                return;
            }
            // Volume 0.5 with worldVolume 0.8 and a surface scale of 0.5 gives 0.2; any product at
            // or below zero skips the play.
            float scale = this.surface ? context.worldGroundScale : 1f;
            float finalVolume = this.volume * worldVolume * scale;
            if (finalVolume <= 0) {
                return;
            }
            // The pitch sampler draws from the same level random as the delay and the villager
            // choice.
            this.instance = new AmbienceInstances.OneShot(context.player, this.sound.get(),
                    channel, finalVolume, this.pitch == null ? 1f : this.pitch.sample(random), this.at);
            mgr.m_120367_(this.instance);
        }

        @Override
        void stop(SoundManager mgr) {
            // The countdown goes back to 100 as well, so after a restart the first check again
            // waits 101 ticks.
            if (this.instance != null) {
                mgr.m_120399_(this.instance);
                this.instance = null;
            }
            this.at = null;
            this.ticksLeft = 100;
        }
    }

    @FunctionalInterface
    private interface Resolver {

        /**
         * Returns whether the layer should play, and may set layer.at to place the sound.
         */
        boolean matches(AmbienceContext context, RepeatLayer layer);
    }

    @FunctionalInterface
    private interface Pitch {

        /**
         * Gives one pitch per play from the supplied random; the geode and underground water
         * samplers start at 0.8 and 0.77.
         */
        float sample(RandomSource random);
    }
}
