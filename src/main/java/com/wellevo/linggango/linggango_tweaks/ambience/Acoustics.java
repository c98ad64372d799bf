/*
 * Works out how each sound should reach the player and drives OpenAL EFX filters, a reverb effect
 * and an auxiliary slot to match. init must succeed before anything is filtered; release and any
 * failed setup fall back to the OFF mix. Each tick, tick eases the muffling and deafness weights,
 * casts a few room rays into shared hit arrays, turns them into a smoothed reverb, re-checks
 * occlusion of playing sounds under a shared per-tick budget, and publishes an immutable Mix
 * through a volatile field. onPlay configures each starting sound from that Mix, and per-channel
 * and reverb changes are queued onto the sound thread with values captured beforehand.
 */
package com.wellevo.linggango.linggango_tweaks.ambience;

import com.wellevo.linggango.linggango_tweaks.config.AmbienceConfig;
import com.wellevo.linggango.linggango_tweaks.footsteps.Footsteps;
import com.mojang.logging.LogUtils;

import it.unimi.dsi.fastutil.longs.Long2FloatOpenHashMap;
import it.unimi.dsi.fastutil.objects.Reference2FloatOpenHashMap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.sounds.ChannelAccess;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.FogType;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.lwjgl.openal.AL10;
import org.lwjgl.openal.ALC10;
import org.lwjgl.openal.EXTEfx;
import org.slf4j.Logger;

/**
 * Shapes how sound reaches the player: occlusion by the blocks between a source
 * and the ear, reverb from rays cast into the surrounding room, muffling in
 * water, powder snow or lava, and ear ringing and delayed rumbles from
 * explosions. Filter and effect changes are applied on the sound thread.
 */
@OnlyIn(Dist.CLIENT)
public final class Acoustics {

    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Immutable snapshot of what a source needs: whether setup is ready, the setup generation,
     * filter and slot handles, which features are on, and the high-frequency and gain multipliers
     * for muffling. Because it is a record, tick compares snapshots with equals and publishes only
     * when some field differs.
     */
    record Mix(boolean ready, int generation, int directFilter, int sendFilter, int slot, boolean air, boolean occlusion, boolean reverb, float muffleHF, float muffleGain) {
    }

    /**
     * Snapshot used whenever there is no working setup. ready is false, so onPlay returns before
     * touching any channel, and its generation of -1 never equals a generation built after init,
     * which increments from 0.
     */
    private static final Mix OFF = new Mix(false, -1, 0, 0, 0, false, false, false, 1.0f, 1.0f);

    /** Reverb effect parameters. */
    private record Reverb(float slotGain, float density, float gainHF, float decay, float decayHF, float reflectionsGain, float reflectionsDelay, float lateGain, float lateDelay) {
    }

    /**
     * Sound id that mode always leaves dry and unfiltered.
     */
    private static final ResourceLocation HEARTBEAT = new ResourceLocation("armageddon_mod", "heartbeat");
    /**
     * Played by ringEars as a non-positional sound in the MASTER category.
     */
    private static final ResourceLocation EAR_RING = new ResourceLocation("linggango_tweaks", "ambience.ear_ring");
    /**
     * Number of fixed room-ray directions. With 48 directions from the static spiral, 16 of them
     * have y above 0.35 and 32 have y above FLOOR_Y, which are the counts settleReverb divides by.
     */
    private static final int DIRECTIONS = 48;
    /** Room rays cast per tick; a full scan takes DIRECTIONS / RAYS_PER_TICK ticks. */
    private static final int RAYS_PER_TICK = 4;
    /** Per-tick cap on fresh occlusion marches. */
    private static final int OCCLUSION_BUDGET = 48;
    /** Part of the budget that footstep occlusion checks leave untouched. */
    private static final int FOOTSTEP_RESERVE = 24;
    /**
     * Length of each room ray, and the room size settleReverb assumes when no ray hits anything.
     */
    private static final float ROOM_RANGE = 40.0f;
    /** Beyond this, occlusion is guessed from how sheltered the ear is. */
    private static final float OCCLUSION_RANGE = 64.0f;
    /** Beyond this, no route is searched and edges are not softened. */
    private static final float OFFSET_RANGE = 32.0f;
    /**
     * march stops and returns this as soon as its running sum reaches it, so for example eight
     * full cells of base 1.0 already give the maximum.
     */
    private static final float MAX_OCCLUSION = 8.0f;
    /** Occlusion of a far sound when the ear is fully sheltered from the sky. */
    private static final float FAR_SHELTER = 5.0f;
    /** Blocks per second, used to delay thunder and rumbles. */
    private static final double SPEED_OF_SOUND = 343.0;
    /** Distance at which thunder reaches its lowest pitch. */
    private static final float THUNDER_FAR = 320.0f;
    /** Blasts closer than this get no delayed rumble. */
    private static final double RUMBLE_NEAR = 24.0;
    /**
     * Volume passed to every Rumble regardless of the blast's own volume.
     */
    private static final float RUMBLE_VOLUME = 6.0f;
    /**
     * Caps the rumbles queued between two ticks; further blasts in that window get no rumble.
     */
    private static final int MAX_RUMBLES = 8;
    /** Sideways shift of the extra rays that soften occlusion at edges. */
    private static final float EDGE_OFFSET = 0.45f;
    /** Directions below this count as floor, not walls. */
    private static final float FLOOR_Y = -0.35f;
    /** Reverb targets ease in by this fraction per tick. */
    private static final float REVERB_SMOOTHING = 0.12f;
    private static final float EFFECT_GAIN = 1.0f;
    /**
     * Preset that settleReverb blends toward by the underwater weight; its slotGain is still
     * multiplied by the configured strength, like the room estimate.
     */
    private static final Reverb UNDERWATER = new Reverb(0.6f, 0.36f, 0.01f, 1.8f, 0.1f, 0.6f, 0.007f, 3.0f, 0.011f);

    /**
     * Unit direction components filled once by the static spiral below.
     */
    private static final float[] DIR_X = new float[DIRECTIONS];
    private static final float[] DIR_Y = new float[DIRECTIONS];
    private static final float[] DIR_Z = new float[DIRECTIONS];
    /**
     * Latest result per direction. scanRoom overwrites only a few entries per tick, so
     * settleReverb always reads a mix of fresh and older rays.
     */
    private static final boolean[] HIT = new boolean[DIRECTIONS];
    /**
     * Meaningful only where HIT is true; settleReverb ignores stale values in open directions.
     */
    private static final float[] HIT_DISTANCE = new float[DIRECTIONS];
    private static final float[] HIT_REFLECTIVITY = new float[DIRECTIONS];

    static {
        // Golden-angle spiral: y steps evenly from near 1 to near -1 while each point turns by the
        // golden angle about the vertical axis, spreading the directions roughly evenly. For
        // example i = 0 gives y = 1 - 1/48 ≈ 0.979 and i = 47 gives ≈ -0.979, so no ray points
        // exactly straight up or down.
        double golden = Math.PI * (3.0 - Math.sqrt(5.0));
        for (int i = 0; i < DIRECTIONS; i++) {
            double y = 1.0 - (2.0 * (i + 0.5)) / DIRECTIONS;
            // The radius makes x² + y² + z² equal 1, so each direction is a unit vector, the same
            // form march passes to RAY after dividing by the length.
            double radius = Math.sqrt(1.0 - y * y);
            double theta = golden * i;
            DIR_X[i] = (float) (Math.cos(theta) * radius);
            DIR_Y[i] = (float) y;
            DIR_Z[i] = (float) (Math.sin(theta) * radius);
        }
    }

    // Reflectivity groups by block sound type.

    private static final Set<SoundType> HARD = Set.of(SoundType.f_56742_, SoundType.f_154677_, SoundType.f_154678_, SoundType.f_154679_, SoundType.f_154680_, SoundType.f_154659_, SoundType.f_154660_,
            SoundType.f_56718_, SoundType.f_56724_, SoundType.f_56721_, SoundType.f_154654_, SoundType.f_56743_, SoundType.f_154663_, SoundType.f_56725_, SoundType.f_56726_, SoundType.f_154661_,
            SoundType.f_222470_, SoundType.f_56730_, SoundType.f_56723_, SoundType.f_56729_);
    /**
     * Sound types that reflectivityOf rates 0.45; HARD is checked before this set.
     */
    private static final Set<SoundType> TIMBER = Set.of(SoundType.f_56736_, SoundType.f_244244_, SoundType.f_243772_, SoundType.f_271497_, SoundType.f_56763_);
    /**
     * Sound types that reflectivityOf rates 0.06; checked last, just before the 0.55 default.
     */
    private static final Set<SoundType> SOFT = Set.of(SoundType.f_56745_, SoundType.f_154669_, SoundType.f_154668_, SoundType.f_56751_, SoundType.f_222473_, SoundType.f_154681_);

    /**
     * Base occlusion per block state, filled on first sight by occlusionOf. Lookups return -1 on a
     * miss, and real values are never negative.
     */
    private static final Reference2FloatOpenHashMap<BlockState> OCCLUSION = new Reference2FloatOpenHashMap<>();
    /**
     * Base reflectivity per block state, filled lazily by reflectivityOf with the same -1 miss
     * marker.
     */
    private static final Reference2FloatOpenHashMap<BlockState> REFLECTIVITY = new Reference2FloatOpenHashMap<>();
    /** Occlusion results per source block, cleared every tick. */
    private static final Long2FloatOpenHashMap SETTLED = new Long2FloatOpenHashMap();
    /**
     * Filled by listenForBlast and emptied by releaseRumbles at the start of the next tick.
     */
    private static final List<Rumble> RUMBLES = new ArrayList<>();
    /**
     * One shared ray walker used by both march and scanRoom; each runs its walk to the end before
     * returning, so the two must never be nested.
     */
    private static final VoxelRay RAY = new VoxelRay();
    private static final RandomSource RANDOM = RandomSource.m_216327_();
    /**
     * Reused position for block lookups during ray walks, avoiding a new BlockPos per cell.
     */
    private static final BlockPos.MutableBlockPos CURSOR =
            new BlockPos.MutableBlockPos();

    /**
     * Replacing the whole immutable record means a reader on any thread sees either the old
     * snapshot or the new one, never a blend of fields.
     */
    private static volatile Mix mix = OFF;
    /**
     * True only between a successful init and the next release; buildMix returns OFF otherwise.
     */
    private static boolean ready;
    /**
     * Whether the EAX reverb type was accepted; it chooses which parameter set applyReverb writes.
     */
    private static boolean eax;
    /**
     * Counts successful setups and is copied into each Mix, so mixes from different setups never
     * compare equal.
     */
    private static int generation;
    private static int effect;
    /**
     * Stays 0 when the device offers no auxiliary sends, which turns off room scanning and the
     * reverb flag in Mix.
     */
    private static int slot;
    private static int directFilter;
    private static int sendFilter;

    /**
     * Tick counter used to stagger reocclude and passed to SoundPath.
     */
    private static int ticks;
    /**
     * Refilled at the start of each tick and spent by occlusion, one unit per fresh march
     * including its edge rays.
     */
    private static int budget = OCCLUSION_BUDGET;
    /**
     * Next room direction to cast; wraps at DIRECTIONS so the scan cycles through every direction.
     */
    private static int cursor;

    /**
     * Current smoothed reverb parameters, eased toward targets by settleReverb. slotGain starts at
     * 0, and init resets it, so reverb fades in instead of starting loud.
     */
    private static float slotGain;
    private static float density = 1.0f;
    private static float gainHF = 0.89f;
    private static float decay = 0.5f;
    private static float decayHF = 0.8f;
    private static float reflectionsGain = 0.05f;
    private static float reflectionsDelay = 0.007f;
    private static float lateGain = 1.0f;
    private static float lateDelay = 0.011f;
    /**
     * Last Reverb handed to the sound thread. When null, the next settleReverb always returns a
     * verdict, so a fresh setup gets its parameters.
     */
    private static Reverb pushed;

    /**
     * Muffling weight from 0 to 1 stepped by updateBody: 1 in water, 0.6 in powder snow.
     */
    private static float underwater;
    /**
     * Muffling weight from 0 to 1 for an ear in lava.
     */
    private static float lava;

    /** Ear damage from nearby blasts, dulling the whole mix. */
    private static float deafness;
    /** Deafness from a blast, applied once its short delay runs out. */
    private static float pendingDeafness;
    /**
     * Countdown until pendingDeafness lands; 0 means nothing is pending.
     */
    private static int pendingTicks;
    /**
     * Last ear ring started, kept so a weaker blast can be kept from restarting it.
     */
    private static SoundInstance ring;
    /** Strongest pulse currently ringing: gentler pulses neither extend nor layer over it. */
    private static float ringStrength;

    private Acoustics() {
    }

    static {
        // -1 marks a cache miss, because every stored value is 0 or more.
        OCCLUSION.defaultReturnValue(-1.0f);
        SETTLED.defaultReturnValue(-1.0f);
        REFLECTIVITY.defaultReturnValue(-1.0f);
    }

    public static void init() {
        // Starts from the released state, so every early return below leaves acoustics off.
        release();
        try {
            // Reading the error clears any earlier OpenAL error, so the later checks only see
            // errors raised by this setup.
            AL10.alGetError();
            long device = ALC10.alcGetContextsDevice(ALC10.alcGetCurrentContext());
            // A device of 0 means no current context, so the extension query would be meaningless.
            if (device == 0 || !ALC10.alcIsExtensionPresent(device, "ALC_EXT_EFX")) {
                LOGGER.info("Audio device has no EFX support, acoustics stay off");
                return;
            }
            directFilter = lowpass();
            sendFilter = lowpass();
            // Reverb needs at least one auxiliary send; without one only the two filters are
            // created and slot stays 0.
            if (ALC10.alcGetInteger(device, EXTEfx.ALC_MAX_AUXILIARY_SENDS) > 0) {
                effect = EXTEfx.alGenEffects();
                EXTEfx.alEffecti(effect, EXTEfx.AL_EFFECT_TYPE, EXTEfx.AL_EFFECT_EAXREVERB);
                // This read also clears the error from a rejected EAX type, so falling back to
                // standard reverb does not trip the final check.
                eax = AL10.alGetError() == AL10.AL_NO_ERROR;
                if (!eax) {
                    EXTEfx.alEffecti(effect, EXTEfx.AL_EFFECT_TYPE, EXTEfx.AL_EFFECT_REVERB);
                }
                slot = EXTEfx.alGenAuxiliaryEffectSlots();
                // The slot starts silent; applyReverb raises its gain once a room has been
                // estimated.
                EXTEfx.alAuxiliaryEffectSlotf(slot, EXTEfx.AL_EFFECTSLOT_GAIN, 0.0f);
                EXTEfx.alAuxiliaryEffectSloti(slot, EXTEfx.AL_EFFECTSLOT_EFFECT, effect);
            }
            // One check catches an error from any step after the EAX test, including the slot
            // setup.
            int error = AL10.alGetError();
            if (error != AL10.AL_NO_ERROR) {
                LOGGER.warn("Acoustics setup failed with OpenAL error {}, acoustics stay off", error);
                release();
                return;
            }
            ready = true;
            generation++;
            pushed = null;
            slotGain = 0.0f;
            // Forgets old room hits, so directions not yet rescanned count as open instead of
            // reflecting a previous setup's room.
            Arrays.fill(HIT, false);
            mix = buildMix();
        } catch (RuntimeException e) {
            LOGGER.warn("Acoustics setup failed, acoustics stay off", e);
            release();
        }
    }

    /**
     * Marks acoustics off, zeroes every handle and publishes OFF, so later onPlay calls stop
     * configuring channels and queued tick tasks skip the reverb.
     */
    public static void release() {
        ready = false;
        effect = 0;
        slot = 0;
        directFilter = 0;
        sendFilter = 0;
        mix = OFF;
    }

    /**
     * Runs as each sound starts, with its channel. Blast detection and occlusion read the world
     * and camera, so they only run when mainThread is true; otherwise a positioned sound starts
     * with no occlusion and a half reverb send.
     */
    public static void onPlay(SoundInstance sound, ChannelAccess.ChannelHandle channel) {
        Minecraft mc = Minecraft.m_91087_();
        boolean mainThread = mc.m_18695_();
        if (mainThread) {
            listenForBlast(sound, mc);
        }
        // Checked after listenForBlast, so blasts still ring and rumble on devices without EFX.
        if (!mix.ready()) {
            return;
        }
        byte mode = mode(sound);
        if (mode == 0) {
            return;
        }

        float occlusion = 0.0f;
        // 0.5 equals wetness at distance 0, the send used when no distance is computed.
        float far = 0.5f;
        Vec3 redirect = null;
        if (mode == 2 && mainThread && mc.f_91073_ != null) {
            BlockCursor.reset();
            Camera camera = mc.f_91063_.m_109153_();
            Vec3 ear = camera.m_90583_();
            double x = sound.m_7772_();
            double y = sound.m_7780_();
            double z = sound.m_7778_();
            double distance = ear.m_82554_(new Vec3(x, y, z));
            if (AmbienceConfig.ACOUSTICS_OCCLUSION.get()) {
                boolean footstep = sound instanceof Footsteps.Sound;
                boolean inside = earInFluid(camera);
                // Footsteps pass FOOTSTEP_RESERVE, so they cannot spend the last 24 units of the
                // budget. When the budget is spent occlusion returns -1, which Math.max turns into
                // 0: the sound starts unoccluded until reocclude reaches it.
                occlusion = Math.max(0.0f, occlusion(mc.f_91073_, ear, inside, x, y, z, distance, footstep ? FOOTSTEP_RESERVE : 0));
                // Footsteps skip the route search and keep their straight path.
                if (!footstep) {
                    Vec3 route = route(mc.f_91073_, ear, inside, x, y, z, distance, occlusion);
                    if (route != null && route != SoundPath.STRAIGHT) {
                        // The redirected point is the ear plus the route vector scaled by the
                        // source's distance.
                        redirect = ear.m_82549_(route.m_82490_(distance));
                    }
                }
            }
            far = wetness(distance);
        }

        // Copies into effectively final locals so the channel task can capture them.
        byte resolvedMode = mode;
        float resolvedOcclusion = occlusion;
        float resolvedFar = far;
        Vec3 resolvedRedirect = redirect;
        channel.m_120154_(handle -> {
            AcousticChannel acoustic = (AcousticChannel) handle;
            SourceFx fx = acoustic.linggango$fx();
            // mix is read when the task runs, not when it is queued, so a sound starting just
            // after release gets OFF.
            fx.configure(acoustic.linggango$source(), resolvedMode, resolvedOcclusion, resolvedFar, mix);
            if (resolvedRedirect != null) {
                fx.redirect(acoustic.linggango$source(), true, resolvedRedirect, true);
            }
        });
    }

    /**
     * Per-tick driver for the whole class. The order matters: per-tick state is reset first, body
     * effects update before the mix is built, and device work is queued last with the mix
     * published this tick.
     */
    public static void tick(Map<SoundInstance, ChannelAccess.ChannelHandle> active, ChannelAccess channelAccess) {
        Minecraft mc = Minecraft.m_91087_();
        Camera camera = mc.f_91063_.m_109153_();

        ticks++;
        // Refilling the budget and clearing SETTLED before anything marches limits each cached
        // result to one tick.
        budget = OCCLUSION_BUDGET;
        SETTLED.clear();
        BlockCursor.reset();
        // Runs even without EFX, so deafness and ear ringing work on any device.
        updateBody(camera, mc);
        if (!RUMBLES.isEmpty()) {
            // Rumbles queued since the last tick are handed to the sound manager here, also
            // without EFX.
            releaseRumbles(mc);
        }
        if (!ready) {
            return;
        }
        ClientLevel level = mc.f_91073_;
        boolean on = AmbienceConfig.ACOUSTICS.get();
        Vec3 ear = camera.m_90583_();
        boolean inFluid = earInFluid(camera);

        Reverb verdict = null;
        // Room scanning only matters when a reverb slot exists.
        if (level != null && on && slot != 0) {
            scanRoom(level, ear, inFluid);
            // Null when every smoothed parameter stayed within its tolerance of the last push.
            verdict = settleReverb();
        }
        if (level != null && on && AmbienceConfig.ACOUSTICS_OCCLUSION.get()) {
            // SoundPath gets the tick before reocclude asks it for routes.
            SoundPath.tick(ticks);
            reocclude(active, level, ear, inFluid);
        }
        /* Publish a new mix only when something changed. */
        Mix next = buildMix();
        // Equality of records avoids replacing the volatile snapshot, and its readers' view, when
        // nothing changed.
        if (!next.equals(mix)) {
            mix = next;
        }
        // Nothing to send: no channels to step and no new reverb.
        if (active.isEmpty() && verdict == null) {
            return;
        }

        /* Device work runs on the sound thread. */
        Reverb reverb = verdict;
        // Handles are captured now; the task checks the live mix when it runs, so a release before
        // then skips the reverb.
        int targetEffect = effect;
        int targetSlot = slot;
        boolean targetEax = eax;
        channelAccess.m_120137_(channels -> {
            Mix current = mix;
            if (reverb != null && current.ready()) {
                applyReverb(reverb, targetEffect, targetSlot, targetEax);
            }
            // Every open channel is stepped with the same snapshot read once at the start of the
            // task.
            channels.forEach(handle -> {
                AcousticChannel acoustic = (AcousticChannel) handle;
                acoustic.linggango$fx().step(acoustic.linggango$source(), current);
            });
        });
    }

    /** 0: left alone, 1: filtered without position, 2: positioned and occluded. */
    private static byte mode(SoundInstance sound) {
        // Decides per sound how much processing it gets; onPlay and reocclude both call it, so a
        // sound keeps the same treatment for its whole life.
        SoundSource source = sound.m_8070_();
        /* Master and music sounds stay untouched. */
        if (source == SoundSource.MASTER || source == SoundSource.MUSIC) {
            return 0;
        }
        ResourceLocation id = sound.m_7904_();
        /* The heartbeat and the underwater ambience stay dry. */
        if (id.equals(HEARTBEAT) || ("minecraft".equals(id.m_135827_()) && id.m_135815_().startsWith("ambient.underwater"))) {
            return 0;
        }
        // Mode 1 covers sounds where m_7796_ is true or attenuation is NONE: they get filtering
        // but no occlusion or route.
        return sound.m_7796_() || sound.m_7438_().equals(SoundInstance.Attenuation.NONE) ? (byte) 1 : (byte) 2;
    }

    /** Reverb send grows with distance up to 16 blocks. */
    private static float wetness(double distance) {
        return 0.5f + 0.5f * Math.min(1.0f, (float) distance / 16.0f);
    }

    /**
     * Water or lava counts as inside; powder snow does not, so fluid cells still occlude there.
     */
    private static boolean earInFluid(Camera camera) {
        FogType fog = camera.m_167685_();
        return fog == FogType.WATER || fog == FogType.LAVA;
    }

    /** Each playing sound is re-checked every fourth tick, spread out by identity hash. */
    private static void reocclude(Map<SoundInstance, ChannelAccess.ChannelHandle> active, ClientLevel level, Vec3 ear, boolean inFluid) {
        for (Map.Entry<SoundInstance, ChannelAccess.ChannelHandle> pair : active.entrySet()) {
            SoundInstance sound = pair.getKey();
            ChannelAccess.ChannelHandle channel = pair.getValue();
            if (((ticks + System.identityHashCode(sound)) & 3) != 0 || channel.m_120151_() || mode(sound) != 2) {
                continue;
            }
            double x = sound.m_7772_();
            double y = sound.m_7780_();
            double z = sound.m_7778_();
            double distance = ear.m_82554_(new Vec3(x, y, z));
            float occlusion = occlusion(level, ear, inFluid, x, y, z, distance, 0);
            // Budget spent: the channel keeps its previous occlusion and the sound waits for its
            // next phase, four ticks later.
            if (occlusion < 0.0f) {
                continue;
            }
            Vec3 route = route(level, ear, inFluid, x, y, z, distance, occlusion);
            Vec3 redirect = route == null || route == SoundPath.STRAIGHT ? null : ear.m_82549_(route.m_82490_(distance));
            // A null route means SoundPath gave no answer, so the channel's redirection is left as
            // it was; STRAIGHT clears it.
            boolean solved = route != null;
            channel.m_120154_(handle -> {
                AcousticChannel acoustic = (AcousticChannel) handle;
                SourceFx fx = acoustic.linggango$fx();
                fx.occlude(occlusion);
                if (solved) {
                    fx.redirect(acoustic.linggango$source(), redirect != null, redirect, false);
                }
            });
        }
    }

    /** Looks for a way around blocking walls; STRAIGHT when the line is open, the source is too near or too far, or direction is off. */
    private static Vec3 route(ClientLevel level, Vec3 ear, boolean inFluid, double x, double y, double z, double distance, float occlusion) {
        // A route is only searched when occlusion is at least 1, distance lies between 2 and
        // OFFSET_RANGE inclusive, and direction is enabled. For example a source behind one
        // partial block, with occlusion 0.35, stays STRAIGHT.
        if (!(occlusion < 1.0f) && !(distance < 2.0) && !(distance > OFFSET_RANGE) && AmbienceConfig.ACOUSTICS_DIRECTION.get()) {
            return SoundPath.route(level, ear, inFluid, x, y, z, ticks);
        }
        return SoundPath.STRAIGHT;
    }

    /** Occlusion between the ear and a source, or -1 when this tick's budget is spent. */
    private static float occlusion(ClientLevel level, Vec3 ear, boolean inFluid, double x, double y, double z, double distance, int reserve) {
        // Sources within one block are never occluded and cost no budget.
        if (distance < 1.0) {
            return 0.0f;
        }
        if (distance > OCCLUSION_RANGE) {
            // Far sounds are not marched: shelter comes from sky light at the ear. Sky light 15
            // gives 0, sky light 0 gives 5, and sky light 9 gives (6/15)² × 5 = 0.8.
            float shut = (15 - level.m_45517_(LightLayer.SKY, BlockPos.m_274446_(ear))) / 15.0f;
            return shut * shut * FAR_SHELTER;
        }
        // Keyed by the source's block, so sounds in the same block share one march per tick even
        // at different spots inside it.
        long key = BlockPos.m_121882_(Mth.m_14107_(x), Mth.m_14107_(y), Mth.m_14107_(z));
        float settled = SETTLED.get(key);
        if (settled >= 0.0f) {
            return settled;
        }
        // With reserve 24, a footstep can only march while more than 24 units remain, leaving the
        // rest for other sounds; with reserve 0 marching stops only at 0.
        if (budget <= reserve) {
            return -1.0f;
        }
        // One unit pays for the main ray and up to four edge rays.
        budget--;
        float occlusion = march(level, ear, x, y, z, inFluid);
        if (occlusion > 0.0f && distance <= OFFSET_RANGE) {
            occlusion = softenEdges(level, ear, inFluid, x, y, z, distance, occlusion);
        }
        // Cached for the rest of the tick, including results reached through edge softening.
        SETTLED.put(key, occlusion);
        return occlusion;
    }

    /** Takes the least occlusion of four rays shifted sideways, so sounds just past an edge are not fully blocked. */
    private static float softenEdges(ClientLevel level, Vec3 ear, boolean inFluid, double x, double y, double z, double distance, float occlusion) {
        // Unit direction from ear to source; distance is at least 1 here, so the division is
        // well-defined.
        double dx = (x - ear.f_82479_) / distance;
        double dy = (y - ear.f_82480_) / distance;
        double dz = (z - ear.f_82481_) / distance;
        double ax;
        double ay;
        double az;
        // A nearly vertical direction has a tiny horizontal length, so the side axis is taken in
        // the Y-Z plane instead; there s is at least 0.9.
        if (Math.abs(dy) < 0.9) {
            double s = Math.sqrt(dx * dx + dz * dz);
            ax = -dz / s;
            ay = 0.0;
            az = dx / s;
        } else {
            double s = Math.sqrt(dy * dy + dz * dz);
            ax = 0.0;
            ay = dz / s;
            az = -dy / s;
        }
        // The cross product of the direction and the first axis gives a second axis perpendicular
        // to both. For a direction of (1, 0, 0) the axes are (0, 0, 1) and (0, -1, 0).
        double bx = dy * az - dz * ay;
        double by = dz * ax - dx * az;
        double bz = dx * ay - dy * ax;
        // Rays 0 and 1 shift by plus and minus EDGE_OFFSET along the first axis, rays 2 and 3
        // along the second; the loop stops as soon as any ray finds a clear line.
        for (int i = 0; i < 4 && occlusion > 0.0f; i++) {
            double sign = (i & 1) == 0 ? EDGE_OFFSET : -EDGE_OFFSET;
            double ox;
            double oy;
            double oz;
            if (i < 2) {
                ox = ax * sign;
                oy = ay * sign;
                oz = az * sign;
            } else {
                ox = bx * sign;
                oy = by * sign;
                oz = bz * sign;
            }
            occlusion = Math.min(occlusion, march(level, ear, x + ox, y + oy, z + oz, inFluid));
        }
        return occlusion;
    }

    /**
     * Sums block occlusion along the ray from the ear to a point, stopping at the point's own cell
     * so the block a sound sits in does not muffle it.
     */
    private static float march(ClientLevel level, Vec3 ear, double x, double y, double z, boolean inFluid) {
        double dx = x - ear.f_82479_;
        double dy = y - ear.f_82480_;
        double dz = z - ear.f_82481_;
        double length = Math.sqrt(dx * dx + dy * dy + dz * dz);
        // A point at the ear has no direction to walk.
        if (length < 1.0E-4) {
            return 0.0f;
        }
        int targetX = Mth.m_14107_(x);
        int targetY = Mth.m_14107_(y);
        int targetZ = Mth.m_14107_(z);
        RAY.begin(ear.f_82479_, ear.f_82480_, ear.f_82481_, dx / length, dy / length, dz / length, length);
        float occlusion = 0.0f;
        while (RAY.next()) {
            if (RAY.x == targetX && RAY.y == targetY && RAY.z == targetZ) {
                break;
            }
            CURSOR.m_122178_(RAY.x, RAY.y, RAY.z);
            occlusion += blockOcclusion(level, CURSOR, BlockCursor.get(level, CURSOR), inFluid);
            if (occlusion >= MAX_OCCLUSION) {
                return MAX_OCCLUSION;
            }
        }
        return occlusion;
    }

    /**
     * Occlusion contributed by one cell; also used outside this class, so its values must stay on
     * the same scale as MAX_OCCLUSION.
     */
    static float blockOcclusion(ClientLevel level, BlockPos pos, BlockState block, boolean inFluid) {
        // Air and Blocks.f_50375_ never occlude.
        if (block.m_60795_() || block.m_60713_(Blocks.f_50375_)) {
            return 0.0f;
        }
        VoxelShape shape = block.m_60812_(level, pos);
        if (shape.m_83281_()) {
            FluidState fluid = block.m_60819_();
            // An ear inside fluid is not additionally occluded by the fluid cells around it.
            if (fluid.m_76178_() || inFluid) {
                return 0.0f;
            }
            // Fluids with tag FluidTags.f_13132_ occlude 0.6, others 0.3.
            return fluid.m_205070_(FluidTags.f_13132_) ? 0.6f : 0.3f;
        }
        float occlusion = OCCLUSION.getFloat(block);
        if (occlusion < 0.0f) {
            occlusion = occlusionOf(block);
            OCCLUSION.put(block, occlusion);
        }
        // A block that fills its cell keeps its full value; for example a base of 1.0 drops to
        // 0.35 below when it does not.
        if (block.m_60838_(level, pos)) {
            return occlusion;
        }
        /* Blocks that don't fill their cell let more sound through. */
        return occlusion * 0.35f;
    }

    /** Base occlusion by block sound type. */
    private static float occlusionOf(BlockState block) {
        // Leaves are checked before sound type, so every leaves block gets 0.15 whatever sound it
        // uses.
        if (block.m_60734_() instanceof LeavesBlock) {
            return 0.15f;
        }
        SoundType sound = block.m_60827_();
        if (sound == SoundType.f_56745_) {
            return 4.0f;
        }
        if (sound == SoundType.f_56744_) {
            return 0.35f;
        }
        if (sound == SoundType.f_56756_ || sound == SoundType.f_56748_ || sound == SoundType.f_56728_) {
            return 0.05f;
        }
        if (sound == SoundType.f_154669_ || sound == SoundType.f_154668_) {
            return 0.8f;
        }
        if (sound == SoundType.f_56747_) {
            return 0.7f;
        }
        if (sound == SoundType.f_56750_ || sound == SoundType.f_56751_ || sound == SoundType.f_154681_) {
            return 0.5f;
        }
        // Any sound type not listed occludes as a full 1.0.
        return 1.0f;
    }

    /**
     * Reflectivity from 0 to 1 for room rays; leaves come first at 0.15, and any unlisted sound
     * type gets 0.55.
     */
    private static float reflectivityOf(BlockState block) {
        if (block.m_60734_() instanceof LeavesBlock) {
            return 0.15f;
        }
        SoundType sound = block.m_60827_();
        if (HARD.contains(sound)) {
            return 1.0f;
        }
        if (sound == SoundType.f_56720_ || sound == SoundType.f_56744_) {
            return 0.85f;
        }
        if (TIMBER.contains(sound)) {
            return 0.45f;
        }
        if (sound == SoundType.f_56739_) {
            return 0.35f;
        }
        if (sound == SoundType.f_56740_ || sound == SoundType.f_154672_) {
            return 0.3f;
        }
        if (sound == SoundType.f_56746_ || sound == SoundType.f_222469_) {
            return 0.25f;
        }
        if (sound == SoundType.f_56716_ || sound == SoundType.f_56717_ || sound == SoundType.f_56747_) {
            return 0.18f;
        }
        if (SOFT.contains(sound)) {
            return 0.06f;
        }
        return 0.55f;
    }

    /**
     * Casts the next RAYS_PER_TICK directions in turn, each stopping at the first cell that
     * reflects, and records whether and where it stopped.
     */
    private static void scanRoom(ClientLevel level, Vec3 ear, boolean inFluid) {
        for (int i = 0; i < RAYS_PER_TICK; i++) {
            int direction = cursor;
            cursor = (cursor + 1) % DIRECTIONS;
            // A ray that hits nothing in range counts as open.
            HIT[direction] = false;
            RAY.begin(ear.f_82479_, ear.f_82480_, ear.f_82481_, DIR_X[direction], DIR_Y[direction], DIR_Z[direction], ROOM_RANGE);
            while (RAY.next()) {
                CURSOR.m_122178_(RAY.x, RAY.y, RAY.z);
                float reflectivity = reflection(level, CURSOR, BlockCursor.get(level, CURSOR), inFluid);
                if (reflectivity >= 0.0f) {
                    HIT[direction] = true;
                    // Distance along the ray at the hit, later averaged into the room size.
                    HIT_DISTANCE[direction] = (float) RAY.distance;
                    HIT_REFLECTIVITY[direction] = reflectivity;
                    break;
                }
            }
        }
    }

    /** Reflectivity of a block hit by a room ray, or -1 when the ray passes through. */
    private static float reflection(ClientLevel level, BlockPos pos, BlockState block, boolean inFluid) {
        // Returns -1 where blockOcclusion would return 0 for the same reasons, so rays pass
        // through air, that block and surrounding fluid.
        if (block.m_60795_() || block.m_60713_(Blocks.f_50375_)) {
            return -1.0f;
        }
        VoxelShape shape = block.m_60812_(level, pos);
        if (shape.m_83281_()) {
            FluidState fluid = block.m_60819_();
            // Fluid surfaces reflect 0.6 when the ear is not in fluid.
            return fluid.m_76178_() || inFluid ? -1.0f : 0.6f;
        }
        float reflectivity = REFLECTIVITY.getFloat(block);
        if (reflectivity < 0.0f) {
            reflectivity = reflectivityOf(block);
            REFLECTIVITY.put(block, reflectivity);
        }
        if (block.m_60838_(level, pos)) {
            return reflectivity;
        }
        // Cells not filled by their block reflect half as much.
        return reflectivity * 0.5f;
    }

    /**
     * Turns the hit arrays into reverb targets, eases the current parameters toward them, and
     * returns a new Reverb only when the change is large enough to send.
     */
    private static Reverb settleReverb() {
        int hits = 0;
        int up = 0;
        int open = 0;
        int sides = 0;
        int walls = 0;
        float distance = 0.0f;
        float hardness = 0.0f;
        for (int i = 0; i < DIRECTIONS; i++) {
            if (DIR_Y[i] > 0.35f) {
                up++;
                if (!HIT[i]) {
                    open++;
                }
            }
            if (DIR_Y[i] > FLOOR_Y) {
                sides++;
                if (HIT[i]) {
                    walls++;
                }
            }
            if (HIT[i]) {
                hits++;
                distance += HIT_DISTANCE[i];
                hardness += HIT_REFLECTIVITY[i];
            }
        }
        // sides is always 32 here, so there is no division by zero. For example 16 walls give an
        // enclosure of 0.5.
        float enclosure = (float) walls / sides;
        // With no hits the room counts as ROOM_RANGE wide with middling hardness.
        float size = hits > 0 ? distance / hits : ROOM_RANGE;
        float surface = hits > 0 ? hardness / hits : 0.5f;
        float openness = up > 0 ? (float) open / up : 1.0f;

        float strength = AmbienceConfig.ACOUSTICS_REVERB.get().floatValue();
        // A closed hard room with enclosure 1, surface 1 and no open sky gives 1 × 1 × 1 = 1. Half
        // the walls at surface 0.55 under open sky gives 0.435 × 0.7075 × 0.2 ≈ 0.06, so open
        // places get almost no reverb.
        float op = (float) Math.pow(enclosure, 1.2) * (0.35f + 0.65f * surface) * (1.0f - 0.8f * openness);
        float targetSlot = op * strength;
        float targetDensity = Mth.m_14036_(0.4f + 0.05f * size, 0.4f, 1.0f);
        float targetGainHF = 0.6f + 0.35f * surface;
        float targetDecay = Mth.m_14036_(0.6f + 0.18f * size, 0.4f, 6.0f) * (0.6f + 0.4f * surface);
        float targetDecayHF = Mth.m_14036_(0.35f + 0.65f * surface, 0.1f, 2.0f);
        // For enclosure 1 and size 5 this gives 0.1 + 2 / 1.4 ≈ 1.53, within the given bounds.
        float targetReflections = Mth.m_14036_(0.1f + 2.0f * enclosure / (1.0f + 0.08f * size), 0.0f, 3.16f);
        float targetReflectionsDelay = Mth.m_14036_(0.0045f * size, 0.002f, 0.3f);
        float targetLate = Mth.m_14036_(1.0f + 2.0f * enclosure, 0.0f, 10.0f);
        float targetLateDelay = Mth.m_14036_(0.008f + 0.0022f * size, 0.005f, 0.1f);

        float u = underwater;
        // At weight u the underwater preset shares each target with the room estimate, and at full
        // weight it takes over.
        if (u > 0.0f) {
            targetSlot = Mth.m_14179_(u, targetSlot, UNDERWATER.slotGain() * strength);
            targetDensity = Mth.m_14179_(u, targetDensity, UNDERWATER.density());
            targetGainHF = Mth.m_14179_(u, targetGainHF, UNDERWATER.gainHF());
            targetDecay = Mth.m_14179_(u, targetDecay, UNDERWATER.decay());
            targetDecayHF = Mth.m_14179_(u, targetDecayHF, UNDERWATER.decayHF());
            targetReflections = Mth.m_14179_(u, targetReflections, UNDERWATER.reflectionsGain());
            targetReflectionsDelay = Mth.m_14179_(u, targetReflectionsDelay, UNDERWATER.reflectionsDelay());
            targetLate = Mth.m_14179_(u, targetLate, UNDERWATER.lateGain());
            targetLateDelay = Mth.m_14179_(u, targetLateDelay, UNDERWATER.lateDelay());
        }

        /* Ease toward the targets so the reverb doesn't jump between rooms. */
        slotGain = Mth.m_14179_(REVERB_SMOOTHING, slotGain, targetSlot);
        // Each step closes 12% of the gap, so about half of a jump is covered after 6 ticks
        // (0.88^6 ≈ 0.46).
        density = Mth.m_14179_(REVERB_SMOOTHING, density, targetDensity);
        gainHF = Mth.m_14179_(REVERB_SMOOTHING, gainHF, targetGainHF);
        decay = Mth.m_14179_(REVERB_SMOOTHING, decay, targetDecay);
        decayHF = Mth.m_14179_(REVERB_SMOOTHING, decayHF, targetDecayHF);
        reflectionsGain = Mth.m_14179_(REVERB_SMOOTHING, reflectionsGain, targetReflections);
        reflectionsDelay = Mth.m_14179_(REVERB_SMOOTHING, reflectionsDelay, targetReflectionsDelay);
        lateGain = Mth.m_14179_(REVERB_SMOOTHING, lateGain, targetLate);
        lateDelay = Mth.m_14179_(REVERB_SMOOTHING, lateDelay, targetLateDelay);

        Reverb last = pushed;
        // Each parameter has its own tolerance; changes inside all of them are not sent, which
        // saves device calls on the sound thread.
        if (last != null && near(last.slotGain(), slotGain, 0.01f) && near(last.decay(), decay, 0.03f) && near(last.reflectionsGain(), reflectionsGain, 0.03f) && near(last.lateGain(), lateGain, 0.03f) && near(last.gainHF(), gainHF, 0.02f) && near(last.decayHF(), decayHF, 0.02f) && near(last.density(), density, 0.03f) && near(last.reflectionsDelay(), reflectionsDelay, 0.002f) && near(last.lateDelay(), lateDelay, 0.002f)) {
            return null;
        }
        // The sent values become the baseline for the next comparison.
        pushed = new Reverb(slotGain, density, gainHF, decay, decayHF, reflectionsGain, reflectionsDelay, lateGain, lateDelay);
        return pushed;
    }

    private static boolean near(float a, float b, float tolerance) {
        return Math.abs(a - b) <= tolerance;
    }

    /** Sends the reverb parameters to the effect and its slot; runs on the sound thread. */
    private static void applyReverb(Reverb verdict, int effect, int slot, boolean eax) {
        if (eax) {
            EXTEfx.alEffectf(effect, EXTEfx.AL_EAXREVERB_DENSITY, verdict.density());
            EXTEfx.alEffectf(effect, EXTEfx.AL_EAXREVERB_DIFFUSION, 1.0f);
            EXTEfx.alEffectf(effect, EXTEfx.AL_EAXREVERB_GAIN, 1.0f);
            EXTEfx.alEffectf(effect, EXTEfx.AL_EAXREVERB_GAINHF, verdict.gainHF());
            EXTEfx.alEffectf(effect, EXTEfx.AL_EAXREVERB_DECAY_TIME, verdict.decay());
            EXTEfx.alEffectf(effect, EXTEfx.AL_EAXREVERB_DECAY_HFRATIO, verdict.decayHF());
            EXTEfx.alEffectf(effect, EXTEfx.AL_EAXREVERB_REFLECTIONS_GAIN, verdict.reflectionsGain());
            EXTEfx.alEffectf(effect, EXTEfx.AL_EAXREVERB_REFLECTIONS_DELAY, verdict.reflectionsDelay());
            EXTEfx.alEffectf(effect, EXTEfx.AL_EAXREVERB_LATE_REVERB_GAIN, verdict.lateGain());
            EXTEfx.alEffectf(effect, EXTEfx.AL_EAXREVERB_LATE_REVERB_DELAY, verdict.lateDelay());
        } else {
            EXTEfx.alEffectf(effect, EXTEfx.AL_REVERB_DENSITY, verdict.density());
            EXTEfx.alEffectf(effect, EXTEfx.AL_REVERB_DIFFUSION, 1.0f);
            EXTEfx.alEffectf(effect, EXTEfx.AL_REVERB_GAIN, 1.0f);
            EXTEfx.alEffectf(effect, EXTEfx.AL_REVERB_GAINHF, verdict.gainHF());
            EXTEfx.alEffectf(effect, EXTEfx.AL_REVERB_DECAY_TIME, verdict.decay());
            EXTEfx.alEffectf(effect, EXTEfx.AL_REVERB_DECAY_HFRATIO, verdict.decayHF());
            EXTEfx.alEffectf(effect, EXTEfx.AL_REVERB_REFLECTIONS_GAIN, verdict.reflectionsGain());
            EXTEfx.alEffectf(effect, EXTEfx.AL_REVERB_REFLECTIONS_DELAY, verdict.reflectionsDelay());
            EXTEfx.alEffectf(effect, EXTEfx.AL_REVERB_LATE_REVERB_GAIN, verdict.lateGain());
            EXTEfx.alEffectf(effect, EXTEfx.AL_REVERB_LATE_REVERB_DELAY, verdict.lateDelay());
        }
        // The effect is attached to the slot again after its parameters change, because in EFX a
        // slot works from the effect as it was when attached.
        EXTEfx.alAuxiliaryEffectSloti(slot, EXTEfx.AL_EFFECTSLOT_EFFECT, effect);
        // Slot gain is bounded to 0..1 even if the configured strength makes the target larger.
        EXTEfx.alAuxiliaryEffectSlotf(slot, EXTEfx.AL_EFFECTSLOT_GAIN, Mth.m_14036_(verdict.slotGain(), 0.0f, 1.0f));
    }

    /**
     * Steps the muffling weights toward what the camera's fog type calls for and advances or fades
     * deafness; with acoustics or underwater muffling disabled both weights head to 0.
     */
    private static void updateBody(Camera camera, Minecraft mc) {
        FogType fog = camera.m_167685_();
        boolean muffle = AmbienceConfig.ACOUSTICS.get() && AmbienceConfig.ACOUSTICS_UNDERWATER.get();
        float underwaterTarget = !muffle ? 0.0f : fog == FogType.WATER ? 1.0f : fog == FogType.POWDER_SNOW ? 0.6f : 0.0f;
        float lavaTarget = muffle && fog == FogType.LAVA ? 1.0f : 0.0f;
        /* Muffling sets in slower than it clears. */
        underwater = approach(underwater, underwaterTarget, 0.25f, 0.5f);
        lava = approach(lava, lavaTarget, 0.25f, 0.5f);

        /* A pending blast lands once its delay runs out; otherwise deafness fades. */
        if (pendingTicks > 0 && --pendingTicks == 0) {
            deafness = Math.max(deafness, pendingDeafness);
            ringEars(mc, pendingDeafness);
            pendingDeafness = 0.0f;
        } else {
            // From 1.0, fading by 3% a tick drops below 0.01 after about 150 ticks and then snaps
            // to 0.
            deafness = deafness < 0.01f ? 0.0f : deafness * 0.97f;
        }
    }

    /**
     * Moves by at most the rate each call and snaps when within it. From 0 to 1 at 0.25 takes four
     * calls, back at 0.5 takes two, and 0 to 0.6 goes 0.25, 0.5, 0.6.
     */
    private static float approach(float value, float target, float rateUp, float rateDown) {
        float rate = target > value ? rateUp : rateDown;
        return Math.abs(target - value) <= rate ? target : value + Math.signum(target - value) * rate;
    }

    /** Explosions close by ring the ears; farther ones queue a delayed rumble. */
    private static void listenForBlast(SoundInstance sound, Minecraft mc) {
        // Skips sounds where m_7796_ is true, rumbles themselves so they cannot queue further
        // rumbles, sounds in the PLAYERS category, and any id whose path lacks "explo".
        if (sound.m_7796_() || sound instanceof Rumble || sound.m_8070_() == SoundSource.PLAYERS || !sound.m_7904_().m_135815_().contains("explo")) {
            return;
        }
        Vec3 ear = mc.f_91063_.m_109153_().m_90583_();
        double distance = ear.m_82554_(new Vec3(sound.m_7772_(), sound.m_7780_(), sound.m_7778_()));
        float volume = sound.m_7769_();
        // Louder blasts reach farther, with volume capped at 4: volume 1 gives 9 blocks and volume
        // 4 gives 18.
        float radius = 6.0f + 3.0f * Math.min(volume, 4.0f);
        if (distance < radius && AmbienceConfig.EXPLOSION_RINGING.get()) {
            // At 3 blocks from a volume 1 blast, 1 - 3/9 ≈ 0.667, squared ≈ 0.44.
            float strength = 1.0f - (float) distance / radius;
            strength *= strength;
            // Only a stronger blast replaces the pending one, and it restarts the three-tick
            // delay.
            if (strength > pendingDeafness) {
                pendingDeafness = strength;
                pendingTicks = 3;
            }
        }
        // Rumbles need at least 24 blocks and at most 16 × max(1, volume) + 8; volume 4 reaches 72
        // blocks, which is a delay of round(72 / 343 × 20) = 4 ticks.
        if (distance >= RUMBLE_NEAR && distance <= 16.0 * Math.max(1.0f, volume) + 8.0 && RUMBLES.size() < MAX_RUMBLES && AmbienceConfig.EXPLOSION_RUMBLE.get()) {
            // Rumbles play at pitch 0.5 to 0.56, at the blast's position, in the blast's category.
            RUMBLES.add(new Rumble(sound.m_7904_(), sound.m_8070_(), 0.5f + 0.06f * RANDOM.m_188501_(), sound.m_7772_(), sound.m_7780_(), sound.m_7778_(), travelTicks(distance)));
        }
    }

    /** Plays thunder delayed by its travel time and lowered in pitch with distance; false when disabled. */
    public static boolean thunder(Level level, double x, double y, double z, SoundEvent event, SoundSource source, float volume, float pitch) {
        if (!AmbienceConfig.THUNDER_TRAVEL.get()) {
            return false;
        }
        Minecraft mc = Minecraft.m_91087_();
        double distance = mc.f_91063_.m_109153_().m_90583_().m_82554_(new Vec3(x, y, z));
        // The pitch factor runs from 1.0 at the ear to 0.7 at THUNDER_FAR and beyond.
        float pitchFar = pitch * Mth.m_14179_(Mth.m_14036_((float) distance / THUNDER_FAR, 0.0f, 1.0f), 1.0f, 0.7f);
        // The sound's random source is seeded from the level's random.
        SimpleSoundInstance sound = new SimpleSoundInstance(event, source, volume, pitchFar, RandomSource.m_216335_(level.f_46441_.m_188505_()), x, y, z);
        int delay = travelTicks(distance);
        // Distances under about 8.6 blocks round to 0 ticks and play at once.
        if (delay > 0) {
            mc.m_91106_().m_120369_(sound, delay);
        } else {
            mc.m_91106_().m_120367_(sound);
        }
        return true;
    }

    /**
     * Converts blocks to ticks at 20 ticks per second; 343 blocks gives 20 ticks and 320 blocks
     * about 19.
     */
    private static int travelTicks(double distance) {
        return (int) Math.round(distance / SPEED_OF_SOUND * 20.0);
    }

    private static void releaseRumbles(Minecraft mc) {
        // Each rumble is handed to the sound manager with its own delay; the list is cleared
        // afterwards.
        for (int i = 0, n = RUMBLES.size(); i < n; i++) {
            Rumble rumble = RUMBLES.get(i);
            if (rumble.travel > 0) {
                mc.m_91106_().m_120369_(rumble, rumble.travel);
            } else {
                mc.m_91106_().m_120367_(rumble);
            }
        }
        RUMBLES.clear();
    }

    /**
     * Marks delayed blast rumbles so listenForBlast can ignore them; each uses the fixed
     * RUMBLE_VOLUME and linear attenuation.
     */
    private static final class Rumble extends SimpleSoundInstance {

        private final int travel;

        private Rumble(ResourceLocation sound, SoundSource source, float pitch, double x, double y, double z, int travel) {
            super(sound, source, RUMBLE_VOLUME, pitch, SoundInstance.m_235150_(), false, 0, Attenuation.LINEAR, x, y, z, false);
            this.travel = travel;
        }
    }

    private static void ringEars(Minecraft mc, float strength) {
        // Configured ring volume scales with blast strength; results under 0.02 play nothing.
        float volume = strength * AmbienceConfig.EXPLOSION_RING_VOLUME.get().floatValue();
        if (volume < 0.02f) {
            return;
        }
        /* Only a clearly stronger blast restarts a ringing that is still playing. */
        if (ring == null || !mc.m_91106_().m_120403_(ring) || strength > ringStrength * 1.2f) {
            ringStrength = strength;
            ring = new SimpleSoundInstance(EAR_RING, SoundSource.MASTER, volume, 0.97f + 0.06f * RANDOM.m_188501_(), SoundInstance.m_235150_(), false, 0, SoundInstance.Attenuation.NONE, 0.0, 0.0, 0.0, true);
            mc.m_91106_().m_120367_(ring);
        }
    }

    /**
     * Builds the snapshot from the current flags and weights; muffling multiplies the water, lava
     * and deafness factors together.
     */
    private static Mix buildMix() {
        if (!ready) {
            return OFF;
        }
        boolean on = AmbienceConfig.ACOUSTICS.get();
        // At full water weight high frequencies keep 0.02 and gain 0.45; full water plus full
        // deafness leaves 0.02 × 0.12 = 0.0024 of high frequencies.
        float muffleHF = Mth.m_14179_(underwater, 1.0f, 0.02f) * Mth.m_14179_(lava, 1.0f, 0.01f) * Mth.m_14179_(deafness, 1.0f, 0.12f);
        float muffleGain = Mth.m_14179_(underwater, 1.0f, 0.45f) * Mth.m_14179_(lava, 1.0f, 0.35f) * Mth.m_14179_(deafness, 1.0f, 0.45f);
        // The reverb flag needs a slot and a configured strength above 0.
        return new Mix(true, generation, directFilter, sendFilter, slot, on, on && AmbienceConfig.ACOUSTICS_OCCLUSION.get(), on && slot != 0 && AmbienceConfig.ACOUSTICS_REVERB.get() > 0.0, muffleHF, muffleGain);
    }

    /**
     * Creates a filter and sets its type to lowpass.
     */
    private static int lowpass() {
        int filter = EXTEfx.alGenFilters();
        EXTEfx.alFilteri(filter, EXTEfx.AL_FILTER_TYPE, EXTEfx.AL_FILTER_LOWPASS);
        return filter;
    }
}
