package com.wellevo.linggango.linggango_tweaks.footsteps;

import com.wellevo.linggango.linggango_tweaks.ambience.StepSounds;
import com.wellevo.linggango.linggango_tweaks.config.AmbienceConfig;
import com.wellevo.linggango.linggango_tweaks.config.TweaksConfig;
import com.wellevo.linggango.linggango_tweaks.roll.client.Momentum;
import com.wellevo.linggango.linggango_tweaks.roll.client.RollClient;
import com.mojang.logging.LogUtils;

import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import it.unimi.dsi.fastutil.objects.ReferenceOpenHashSet;

import java.util.Comparator;
import java.util.List;
import java.util.PriorityQueue;
import java.util.concurrent.CompletableFuture;

import javax.annotation.Nullable;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.FlyingMob;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.WaterAnimal;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.monster.Shulker;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.PlayLevelSoundEvent;
import net.minecraftforge.event.TagsUpdatedEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import org.slf4j.Logger;

/**
 * Mob footsteps, client side only.
 *
 * Each watched entity gets a {@link StepGenerator} that plays its steps, and vanilla step sounds
 * played next to an entity driven this tick are cancelled so they are not heard twice.
 *
 * Surfaces come from {@link Association}, with a dry sound and optional foliage and wet layers.
 */
@OnlyIn(Dist.CLIENT)
public final class Footsteps {

    // A positional, non-looping step sound with linear attenuation.
    public static final class Sound extends SimpleSoundInstance {
        private Sound(ResourceLocation sound, SoundSource source, float volume, float pitch, double x, double y, double z) {
            super(sound, source, volume, pitch, RANDOM, false, 0, Attenuation.LINEAR, x, y, z, false);
        }
    }

    private record Pending(LivingEntity entity, ResourceLocation sound, float volume, float pitch,
            long due, long early, long late) {}

    static final Logger LOGGER = LogUtils.getLogger();
    static final RandomSource RANDOM = RandomSource.m_216343_();

    // Caps concurrent voices: a slot is free again once its last sound is older than the
    // lifetime, in milliseconds.
    private static final int MAX_VOICES = 48;
    private static final long VOICE_LIFETIME = 500L;

    // Lower bound on how late a queued step may still play, in milliseconds.
    private static final long MIN_LATENESS = 50L;

    // How often stale generators are swept, ticks.
    private static final int SWEEP_TICKS = 40;

    // How close a recognized level step has to sit to a driven entity to count as theirs.
    private static final double MATCH_RANGE_SQR = 1.5 * 1.5;

    // One generator per entity, by entity id. Swept once not seen for a while.
    private static final Int2ObjectOpenHashMap<StepGenerator> GENERATORS = new Int2ObjectOpenHashMap<>();

    // Who stepped this tick. Level sounds carry only a position, so these are what the cancel
    // hook matches against.
    private static final ObjectArrayList<LivingEntity> DRIVEN = new ObjectArrayList<>();

    // Step sounds of every block state, collected off the main thread.
    private static final ReferenceOpenHashSet<SoundEvent> STEP_SOUNDS = new ReferenceOpenHashSet<>();

    // Types whose step logic has thrown. They get no footsteps until the next reload.
    private static final ReferenceOpenHashSet<EntityType<?>> FAILED = new ReferenceOpenHashSet<>();

    private static CompletableFuture<ReferenceOpenHashSet<SoundEvent>> collecting;

    private static final PriorityQueue<Pending> PENDING = new PriorityQueue<>(Comparator.comparingLong(Pending::due));

    // Round robin ring of last play times, one slot per voice.
    private static final long[] VOICES = new long[MAX_VOICES];

    @Nullable
    private static FootstepData data;
    @Nullable
    private static ClientLevel level;
    // The local player, refreshed each tick.
    @Nullable
    private static LocalPlayer self;
    private static int voice;
    private static int ticks;

    // This tick's settings, copied from config once per tick.
    private static float volume;
    private static float ownVolume;
    private static float otherVolume;
    private static float runningBoost;
    private static float wetVolume;

    private Footsteps() {
    }

    public static void init() {
        MinecraftForge.EVENT_BUS.register(Footsteps.class);
    }

    public static void reload(ResourceManager manager) {
        data = FootstepData.load(manager);
        // Every failed type gets another chance after a reload.
        FAILED.clear();

        // Step sounds are collected once, off thread; the first level joins on the result.
        if (collecting == null && STEP_SOUNDS.isEmpty()) {
            collecting = CompletableFuture.supplyAsync(Footsteps::collectStepSounds, Util.m_183991_());
        }
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();

        // A new level starts from a clean state.
        if (minecraft.f_91073_ != level) {
            clear();
            level = minecraft.f_91073_;

            if (level != null && STEP_SOUNDS.isEmpty()) {
                // This runs on the main thread, before any tick needs the set for cancelling.
                var pending = collecting;
                collecting = null;
                // The first level waits on the collection started at reload, or collects right
                // here if none was started. The field is cleared first, so the future is joined
                // only once.
                STEP_SOUNDS.addAll(pending != null ? pending.join() : collectStepSounds());
                StepSounds.warm();
            }
        }

        // Nothing steps while paused.
        if (minecraft.m_91104_()) {
            return;
        }

        DRIVEN.clear();

        FootstepData current = data;
        Entity camera = minecraft.m_91288_();

        volume = AmbienceConfig.FOOTSTEPS_VOLUME.get().floatValue();

        // Any missing piece, or footsteps being off, drops every generator. Walking resumes from
        // fresh generators later.
        if (level == null || camera == null || current == null || volume <= 0.0 || !AmbienceConfig.FOOTSTEPS.get()) {
            GENERATORS.clear();
            return;
        }

        ownVolume = AmbienceConfig.FOOTSTEPS_OWN_VOLUME.get().floatValue();
        otherVolume = AmbienceConfig.FOOTSTEPS_OTHER_PLAYERS_VOLUME.get().floatValue();
        runningBoost = AmbienceConfig.FOOTSTEPS_RUNNING_BOOST.get().floatValue();
        wetVolume = AmbienceConfig.FOOTSTEPS_WET_VOLUME.get().floatValue();
        self = minecraft.f_91074_;

        double range = (int) AmbienceConfig.FOOTSTEPS_RANGE.get();
        double rangeSqr = range * range;
        AmbienceConfig.FootstepTargets targets = AmbienceConfig.FOOTSTEPS_TARGETS.get();

        // Eligible entities around the camera, nearest first when there are more than the cap.
        List<LivingEntity> found = level.m_6443_(LivingEntity.class, camera.m_20191_().m_82400_(range),
                candidate -> eligible(current, candidate, camera, rangeSqr, targets));

        int max = (int) AmbienceConfig.FOOTSTEPS_MAX_ENTITIES.get();
        if (found.size() > max) {
            // The sort runs only when the cap actually cuts entities off. Otherwise the order does
            // not matter.
            found.sort(Comparator.comparingDouble(camera::m_20280_));
        }

        // Sliding or rolling silences our own steps.
        boolean selfQuiet = Momentum.sliding() || RollClient.isRolling(minecraft);
        long now = Util.m_137550_();

        // Players ignore the entity cap.
        int mobs = 0;
        ticks++;

        for (LivingEntity entity : found) {
            // Players are always driven. Mobs are counted in order, nearest first when sorted, and
            // only the first max of them are driven.
            if (entity instanceof Player || mobs++ < max) {
                drive(current, entity, selfQuiet, now);
            }
        }

        // Drop generators of entities not seen for a while.
        if (ticks % SWEEP_TICKS == 0) {
            // Generators not seen in the last 40 ticks are removed. So a generator can outlive its
            // entity by up to about 80 ticks.
            GENERATORS.values().removeIf(generator -> ticks - generator.seen > SWEEP_TICKS);
        }
    }

    /**
     * Plays queued steps once they are due, per render frame rather than per tick.
     */
    @SubscribeEvent
    public static void onRenderTick(TickEvent.RenderTickEvent event) {
        if (event.phase != TickEvent.Phase.START || PENDING.isEmpty() || Minecraft.m_91087_().m_91104_()) {
            return;
        }

        long now = Util.m_137550_();
        Pending pending = PENDING.peek();

        // Everything whose early edge has passed leaves the queue, due or not yet due. A step from
        // a long pause is dropped by the lateness check below rather than played in a burst.
        while (pending != null && now >= pending.due - pending.early) {
            PENDING.poll();

            // Skip steps that are too late or whose entity is gone.
            if (now - pending.due <= pending.late && !pending.entity.m_213877_()) {
                emit(pending.entity, pending.sound, pending.volume, pending.pitch);
            }

            pending = PENDING.peek();
        }
    }

    /**
     * Cancels vanilla step sounds and armor clinks played next to an entity driven this tick.
     */
    @SubscribeEvent
    public static void onPlaySound(PlayLevelSoundEvent.AtPosition event) {
        // Only client-side levels are matched. The list is empty while paused or disabled, so
        // vanilla steps play normally then.
        if (!event.getLevel().m_5776_() || DRIVEN.isEmpty()) {
            return;
        }

        Holder<SoundEvent> holder = event.getSound();
        if (holder == null) {
            return;
        }

        SoundEvent sound = holder.m_203334_();
        if (sound == null) {
            return;
        }

        // Armor clinks are recognised by sound, volume and pitch, since they are not block step
        // sounds.
        if (!STEP_SOUNDS.contains(sound) && !StepSounds.isClink(sound, event.getOriginalVolume(), event.getOriginalPitch())) {
            return;
        }

        Vec3 position = event.getPosition();
        int size = DRIVEN.size();
        for (int i = 0; i < size; i++) {
            // Any driven entity within 1.5 blocks claims the sound. A vanilla step from a mob that
            // is not driven, standing that close, is cancelled too.
            if (DRIVEN.get(i).m_20238_(position) < MATCH_RANGE_SQR) {
                event.setCanceled(true);
                return;
            }
        }
    }

    /**
     * Tags from the server changed, so cached block lookups are stale.
     */
    @SubscribeEvent
    public static void onTagsUpdated(TagsUpdatedEvent event) {
        FootstepData current = data;
        if (current != null && event.getUpdateCause() == TagsUpdatedEvent.UpdateCause.CLIENT_PACKET_RECEIVED) {
            // Only tags received from the server invalidate the lookups. Tags loaded by other
            // causes leave the cache as is.
            current.blocks.invalidate();
        }
    }

    /**
     * Drops all state, queued steps included, when leaving the server.
     */
    @SubscribeEvent
    public static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
        clear();
        // Resetting the level makes the next tick see a level change and start from a clean state.
        level = null;
    }

    static void play(LivingEntity entity, StepGenerator generator, Association association, State state) {
        float scale = volume(entity, generator);

        // Wet layer only when its volume is high enough to matter.
        association.dry().play(entity, state, scale);
        if (association.foliage() != null) {
            association.foliage().play(entity, state, scale);
        }
        // The wet layer is scaled by its own volume on top of the entity volume.
        if (association.wet() != null && wetVolume > 0.1f) {
            association.wet().play(entity, state, scale * wetVolume);
        }
    }

    // Base volume, scaled by the own or other player setting and raised with running speed.
    static float volume(LivingEntity entity, StepGenerator generator) {
        float scale = volume;
        if (entity instanceof Player) {
            // The local player uses the own-volume setting and every other player uses the
            // other-players setting. Mobs keep the base volume.
            scale *= entity == self ? ownVolume : otherVolume;
        }
        // Running raises volume linearly. A boost of 0.5 at a speed ratio of 1 gives 1.5 times the
        // volume.
        return scale * (1.0f + runningBoost * generator.speedRatio());
    }

    static void sound(LivingEntity entity, ResourceLocation sound, float volume, float pitch) {
        emit(entity, sound, volume, pitch / sizePitch(entity));
    }

    static void later(LivingEntity entity, ResourceLocation sound, float volume, float pitch, long delay, long window) {
        // A queued step may play a little early and somewhat late, both growing with the window.
        PENDING.add(new Pending(entity, sound, volume, pitch / sizePitch(entity),
                Util.m_137550_() + delay,
                (long) Math.pow(window, 0.75),
                Math.max(MIN_LATENESS, (long) (window / 1.5f))));
    }

    /**
     * Armor clink, if enabled and {@link StepSounds} names a sound for what the entity wears.
     */
    static void clink(LivingEntity entity) {
        if (!TweaksConfig.ARMOR_CLINKS.get()) {
            return;
        }

        StepSounds.Clink clink = StepSounds.clink(entity);
        if (clink != null) {
            emit(entity, clink.sound().m_11660_(), clink.volume(), clink.pitch());
        }
    }

    // Small bodies pitch up and large ones down, as a ratio to normal size.
    private static float sizePitch(LivingEntity entity) {
        // The ratio moves only 60% of the way from 1. A scale of 0.5 gives 0.7, so the pitch rises
        // by 1/0.7, and a scale of 2 gives 1.6.
        return 1.0f + (Solver.scale(entity) - 1.0f) * 0.6f;
    }

    private static void emit(LivingEntity entity, ResourceLocation sound, float volume, float pitch) {
        // Zero or negative volume plays nothing and uses no voice slot.
        if (volume <= 0.0f) {
            return;
        }

        long now = Util.m_137550_();
        // When the slot about to be reused played less than the lifetime ago, this sound is
        // dropped rather than stealing the slot. So at most 48 sounds start in any 500 ms, and the
        // ring index does not move on a drop.
        if (now - VOICES[voice] < VOICE_LIFETIME) {
            return;
        }

        VOICES[voice] = now;
        // The index wraps with modulo, so it stays within 0 to 47 and slots are reused in order.
        voice = (voice + 1) % MAX_VOICES;

        // Played in the entity's own sound category.
        Minecraft.m_91087_().m_91106_().m_120367_(new Sound(sound, entity.m_5720_(), volume, pitch, entity.m_20185_(), entity.m_20186_(), entity.m_20189_()));
    }

    private static void drive(FootstepData data, LivingEntity entity, boolean selfQuiet, long now) {
        StepGenerator generator = GENERATORS.get(entity.m_19879_());

        // Ids are reused after an entity is removed, so the instance is compared to keep a new
        // entity from inheriting an old gait.
        if (generator == null || generator.entity != entity) {
            // Quadruped gait only for non-player entities classed as quadrupeds.
            generator = new StepGenerator(entity, !(entity instanceof Player) && data.locomotion(entity.m_6095_()) == FootstepData.Locomotion.QUADRUPED);
            GENERATORS.put(entity.m_19879_(), generator);
        }

        generator.seen = ticks;

        boolean local = entity == self;

        // An entity type that throws in step logic is turned off and logged once.
        try {
            boolean quiet = local ? selfQuiet : entity instanceof Player && Momentum.sliding(entity.m_19879_());
            // Only a step played or silenced this tick marks the entity as driven, and only driven
            // entities cancel vanilla sounds nearby.
            if (quiet ? generator.silence(local) : generator.tick(data, local, now)) {
                DRIVEN.add(entity);
            }
        } catch (RuntimeException exception) {
            FAILED.add(entity.m_6095_());
            GENERATORS.remove(entity.m_19879_());
            LOGGER.warn("Footsteps are off for {} after an error", EntityType.m_20613_(entity.m_6095_()), exception);
        }
    }

    private static boolean eligible(FootstepData data, LivingEntity entity, Entity camera, double rangeSqr, AmbienceConfig.FootstepTargets targets) {
        // Skip swimmers, fliers, shulkers, armor stands, passengers, sleepers, spectators and
        // anything out of range.
        if (entity instanceof WaterAnimal || entity instanceof FlyingMob || entity instanceof Shulker
                || entity instanceof ArmorStand || entity.m_20159_() || entity.m_5803_()
                || entity.m_5833_() || entity.m_20280_(camera) > rangeSqr) {
            return false;
        }

        boolean player = entity instanceof Player;
        EntityType<?> type = entity.m_6095_();
        // Players bypass the golem and locomotion checks, but not a failed type.
        if (FAILED.contains(type) || !player && (data.golem(type) || data.locomotion(type) == FootstepData.Locomotion.NONE)) {
            return false;
        }

        return switch (targets) {
            case ALL -> true;
            case PLAYERS_AND_HOSTILES -> player || entity instanceof Enemy;
            case PLAYERS -> player;
        };
    }

    private static void clear() {
        GENERATORS.clear();
        DRIVEN.clear();
        // Queued steps hold entity references, so they are dropped along with the level.
        PENDING.clear();
        self = null;
    }

    private static ReferenceOpenHashSet<SoundEvent> collectStepSounds() {
        ReferenceOpenHashSet<SoundEvent> sounds = new ReferenceOpenHashSet<>();

        for (Block block : BuiltInRegistries.f_256975_) {
            // A block that throws only loses its own sound, not the whole set.
            try {
                // Every state, since the sound type can differ per state.
                for (BlockState state : block.m_49965_().m_61056_()) {
                    // Null sound types and null step sounds are skipped, so the set holds no null.
                    SoundType type = state.m_60827_();
                    if (type != null && type.m_56776_() != null) {
                        sounds.add(type.m_56776_());
                    }
                }
            } catch (RuntimeException exception) {
                LOGGER.debug("Skipped the step sound of {}", BuiltInRegistries.f_256975_.m_7981_(block), exception);
            }
        }

        return sounds;
    }
}
