package com.wellevo.linggango.linggango_tweaks.roll.client;

import com.wellevo.linggango.linggango_tweaks.combat.status.StatusEffects;
import com.wellevo.linggango.linggango_tweaks.config.DisplayClientConfig;
import com.wellevo.linggango.linggango_tweaks.network.RollNetwork;
import com.wellevo.linggango.linggango_tweaks.parry.client.CameraShakeManager;
import com.wellevo.linggango.linggango_tweaks.registry.LinggangoParticles;
import com.wellevo.linggango.linggango_tweaks.roll.RollTuning;
import com.wellevo.linggango.linggango_tweaks.roll.SlideState;
import com.mojang.math.Axis;

import it.unimi.dsi.fastutil.ints.Int2LongOpenHashMap;
import it.unimi.dsi.fastutil.ints.IntIterator;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Client-side movement momentum: the flow carried after rolls, the slide, and their feel
 * (camera/FOV/sound/particles) plus the speed-lines overlay. Driven per tick by
 * {@link RollClient}; exposes the renderer's reads (slide state, FOV, camera drop).
 */
@Mod.EventBusSubscriber(modid = "linggango_tweaks", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class Momentum {
    private Momentum() {}

    // ---- flow (the momentum persists after the hop: short-air movement) ----
    private static final double FLOW_MIN = 0.2;
    private static final double AIR_KEEP = 0.995;        // flow glides: no air drag, keep almost all speed
    private static final double HOP_KEEP = 0.98;         // a chained hop barely scrubs the speed
    private static final int HOP_WINDOW_TICKS = 2;
    private static final double AIR_TURN = Math.toRadians(5.0);
    private static final double AIR_BRAKE = 0.9;
    private static final float STICK_DIP = 0.4f;

    private static boolean flow;
    private static boolean wasGround = true;
    private static long landTick = Long.MIN_VALUE;
    private static double landSpeed;
    private static double flowSpeed;

    // ---- the slide (the held grounded roll) ----
    private static final double SLIDE_BOOST = 0.5;       // minimum entry speed of a slide
    private static final double SLIDE_DECAY = 0.975;
    private static final double SLIDE_FLOOR = 0.34;
    private static final double CRAMPED_DRAG = 0.9;      // low-ceiling crawl slows hard on its own
    private static final double CRAMPED_DECAY = 0.95;
    private static final double CRAWL_SPEED = 0.2;       // below this a cramped slide ends
    private static final double CRAMPED_TURN = Math.toRadians(12.0);
    private static final int SLIDE_HEARTBEAT_TICKS = 20;
    private static final double SLIDE_END = 0.14;
    private static final double SLIDE_ENTRY_MIN = 0.1;
    private static final int SLIDE_MAX_TICKS = 32;

    // ---- the slide cooldown: a fixed window after each slide, not a speed budget ----
    private static final int SLIDE_COOLDOWN_TICKS = 100;
    private static final int COOLDOWN_BAR_W = 20;
    private static final int COOLDOWN_BAR_BELOW_CROSSHAIR = 22;
    private static final double SLIDE_JUMP_BOOST = 1.1;
    private static final double SLIDE_TURN = Math.toRadians(2.0);

    // ---- slide-level cues (the "momentum building" feel) ----
    private static final float FLOOR_CAMERA_DROP = 0.95f;
    private static final double STUCK_SHARE = 0.35;      // <35% of slide speed actually covered = jammed

    // ---- feel ----
    private static final float SPEED_FOV = 0.10f;        // subtle: the environmental accelerated-feeling layer
    private static final double FOV_FROM = 0.34;
    private static final double FOV_SPAN = 0.4;
    // a slide dips the camera a little, it doesn't barrel-roll
    private static final float TILT_PER_SPEED = 7f;
    private static final float TILT_MAX = 3.5f;

    // ---- speed lines overlay (thin, directional, random-flicker like real rush streaks) ----
    // high bar + slow onset: only a sustained fast run (or a slide) flickers lines in, so
    // walking/jogging stay clean
    private static final double LINES_FROM = 0.45;
    private static final double LINES_SPAN = 0.35;
    // the flicker must persist this many consecutive ticks before any lines appear — single
    // fast-movement ticks (a strafe jump, a quick turnaround) can never draw
    private static final int LINES_WARMUP_TICKS = 20;
    private static final float LINES_FADE_IN = 0.10f;
    private static final float LINES_FADE_OUT = 0.08f;
    private static final double WIND_FROM = 0.36;
    private static final double WIND_SPAN = 0.45;
    private static final int LINE_COUNT = 36;

    private static boolean sliding;
    private static Vec3 slideDir = Vec3.f_82478_;
    private static double slideSpeed;
    private static double slideFloor;
    private static long slideStart;
    private static long lastSlideEnd = Long.MIN_VALUE;
    private static boolean readyCued = true;
    private static float cooldownLeft;
    private static int stuckTicks;

    private static Vec3 lastPos;
    private static double moved;
    private static Vec3 motion = Vec3.f_82478_;

    private static float fov = 1f;
    private static float prevFov = 1f;
    private static float tilt;
    private static float prevTilt;
    private static float drop;
    private static float prevDrop;
    private static long floorUntil = Long.MIN_VALUE;
    private static long floorEnd = Long.MIN_VALUE;

    private static float lines;
    private static float prevLines;
    private static int linesWarmup;
    private static boolean linesOn;
    private static WindSound wind;

    private static final float[] LINE_ANGLE = new float[LINE_COUNT];
    private static final float[] LINE_REACH = new float[LINE_COUNT];
    private static final float[] LINE_ALPHA = new float[LINE_COUNT];

    // ---- remote slides: entity id -> game time the slide expires without a heartbeat ----
    private static final Int2LongOpenHashMap REMOTE_SLIDES = new Int2LongOpenHashMap();
    private static final int REMOTE_SLIDE_TIMEOUT_TICKS = 60;

    /** the renderer reads this: the player is in the slide pose */
    public static boolean sliding() {
        return sliding;
    }

    /** whether another player, by entity id, is currently sliding */
    public static boolean sliding(int entityId) {
        return REMOTE_SLIDES.containsKey(entityId);
    }

    /** the speed FOV multiplier, interpolated */
    public static float fov(float partialTick) {
        return Mth.m_14179_(partialTick, prevFov, fov);
    }

    /** the floor-bonk camera dip */
    public static float cameraDrop(float partialTick) {
        return Mth.m_14179_(partialTick, prevDrop, drop);
    }

    // ---- entry points (RollClient) ----

    /** starts the flow when there is speed to carry */
    static void enterFlow(Vec3 horizontalVelocity, double speed, long gameTime) {
        if (speed < FLOW_MIN) {
            return;
        }
        flow = true;
        landTick = gameTime;
        flowSpeed = Math.min(maxSpeed(), speed);
        landSpeed = flowSpeed;
    }

    /** shuts the flow off, ends a slide and dips the camera */
    static void stick(LocalPlayer player, long gameTime) {
        flow = false;
        if (sliding) {
            endSlide(player, gameTime);
        }
        drop = STICK_DIP;
    }

    /** the body hit a floor hard enough to measure: the camera dips for the first two thirds
     *  of {@code ticks}, then settles back by the end */
    static void floor(long gameTime, int ticks) {
        // Integer division rounds the dip phase down. With ticks = 9 the camera dips for 6 ticks
        // and settles until tick 9. With ticks = 1 the dip phase is 0 ticks, so only the settle
        // phase runs.
        floorUntil = gameTime + ticks * 2L / 3L;
        floorEnd = gameTime + ticks;
    }

    static void remoteSlide(int entityId, boolean start) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return;
        if (start) {
            REMOTE_SLIDES.put(entityId, mc.f_91073_.m_46467_() + REMOTE_SLIDE_TIMEOUT_TICKS);
        } else {
            REMOTE_SLIDES.remove(entityId);
        }
    }

    // ---- per-tick, driven by RollClient ----

    static void tick(Minecraft mc, LocalPlayer player, long gameTime, boolean jumpPressed,
                     boolean held, boolean slidePressed, boolean beatActive) {
        Vec3 pos = player.m_20182_();
        moved = lastPos == null ? 0 : Math.sqrt(sq(pos.f_82479_ - lastPos.f_82479_) + sq(pos.f_82481_ - lastPos.f_82481_));
        motion = lastPos == null ? Vec3.f_82478_
            : new Vec3(pos.f_82479_ - lastPos.f_82479_, 0, pos.f_82481_ - lastPos.f_82481_);
        lastPos = pos;
        // A horizontal jump of more than 8 blocks in one tick is treated as a server reposition.
        // It is zeroed so the FOV, lines, wind and stuck checks never see it as speed.
        if (moved > 8.0) {
            // server reposition (teleport/knockback) — a one-tick spike, not speed
            moved = 0;
            motion = Vec3.f_82478_;
        }

        boolean ground = player.m_20096_();

        // A beat pauses the slide but keeps the flow alive. Any other unfree state (riding,
        // swimming, flying and so on) also drops the flow, so it does not resume afterwards.
        if (!free(player) || beatActive) {
            if (!beatActive) flow = false;
            if (sliding) endSlide(player, gameTime);
        } else if (sliding) {
            tickSlide(player, gameTime, jumpPressed, held, ground);
        } else if (ground && held && (slidePressed || flow) && canSlide(player, gameTime)) {
            startSlide(player, gameTime);
        } else if (flow) {
            tickFlow(player, gameTime, jumpPressed, ground);
        }
        wasGround = ground;

        tickCooldown(player, gameTime);
        tickCamera(mc, player, beatActive);
        tickWind(mc, player);
    }

    /** a free locomotion moment: alive, not spectating, riding, flying, swimming, climbing,
     *  sleeping or winded */
    private static boolean free(LocalPlayer player) {
        if (!player.m_6084_() || player.m_5833_() || player.m_20202_() != null || player.m_21255_()) return false;
        if (player.m_150110_().f_35935_ || player.m_20069_() || player.m_20077_()
            || player.m_6147_()) return false;
        return !player.m_5803_() && !player.m_21023_(StatusEffects.WINDED.get());
    }

    private static double maxSpeed() {
        return RollTuning.flowMax(Minecraft.m_91087_().f_91074_);
    }

    private static double sq(double v) {
        return v * v;
    }

    private static Vec3 horizontal(Vec3 v) {
        return new Vec3(v.f_82479_, 0, v.f_82481_);
    }

    /** Rotate toward the wish direction by at most maxRadians, always through the short arc */
    static Vec3 turn(Vec3 from, Vec3 toward, double maxRadians) {
        double now = Math.atan2(from.f_82481_, from.f_82479_);
        double wish = Math.atan2(toward.f_82481_, toward.f_82479_);
        // Wrapping the difference in degrees before clamping makes the turn always take the short
        // arc. From 170° toward -170° the step is +20°, not -340°, and it is then limited to
        // maxRadians.
        double diff = Mth.m_14175_(Math.toDegrees(wish - now));
        double clamped = Mth.m_14008_(Math.toRadians(diff), -maxRadians, maxRadians);
        double next = now + clamped;
        return new Vec3(Math.cos(next), 0, Math.sin(next));
    }

    private static void setHorizontal(LocalPlayer player, Vec3 dir, double speed) {
        Vec3 up = player.m_20184_();
        player.m_20334_(dir.f_82479_ * speed, up.f_82480_, dir.f_82481_ * speed);
    }

    // ---- the continuous run ----

    private static void tickFlow(LocalPlayer player, long gameTime, boolean jumpPressed,
                                 boolean ground) {
        Vec3 h = horizontal(player.m_20184_());
        double speed = h.m_82553_();
        // Below 0.0001 blocks per tick the velocity has no usable direction, so facing is used
        // instead of dividing by a near-zero length.
        Vec3 dir = speed < 0.0001 ? RollClient.facingOf(player) : h.m_82490_(1 / speed);

        if (!ground) {
            double keep = AIR_KEEP;
            Vec3 wish = RollClient.inputDirectionOf(player);
            if (wish != null) {
                // A dot product below -0.5 means the wished direction is more than 120° from
                // travel. It brakes instead of turning, because a 5° turn could never reverse the
                // run anyway.
                if (dir.m_82526_(wish) < -0.5) {
                    keep = AIR_BRAKE;                    // a hard mid-air reversal scrubs speed
                } else {
                    dir = turn(dir, wish, AIR_TURN);     // nearly inert in the air
                }
            }
            // The flow loses 0.5% per air tick. Starting at 0.4 it falls below FLOW_MIN (0.2)
            // after about 138 air ticks, and then the flow ends without setting velocity.
            flowSpeed = Math.min(maxSpeed(), flowSpeed * keep);
            if (flowSpeed < FLOW_MIN) {
                flow = false;
            } else {
                setHorizontal(player, dir, flowSpeed);
            }
            return;
        }

        // The first grounded tick after air only records the landing. A hop is judged on later
        // ticks, inside HOP_WINDOW_TICKS (2) of this one.
        if (!wasGround) {
            // just landed: the run opens a hop window and holds its speed
            landTick = gameTime;
            landSpeed = flowSpeed;
            setHorizontal(player, dir, flowSpeed * AIR_KEEP);
            return;
        }

        if (jumpPressed && gameTime - landTick <= HOP_WINDOW_TICKS) {
            // chained hop: the landing speed is carried into the jump
            double hopped = Math.min(maxSpeed(), Math.max(speed, landSpeed * HOP_KEEP));
            flowSpeed = hopped;
            setHorizontal(player, dir, hopped);
            player.m_5496_(SoundEvents.f_12591_, 0.25f, 1.6f);
            return;
        }

        // If landTick is Long.MIN_VALUE, this subtraction wraps negative. In that case neither
        // window check ends the flow until a landing sets landTick.
        if (gameTime - landTick > HOP_WINDOW_TICKS) {
            flow = false;            // hop window missed: the flow ends
        }
    }

    // ---- the slide cooldown ----

    /** drives cooldownLeft (the small HUD bar) and the exact-moment ready cue; hidden while
     *  a slide is in progress */
    private static void tickCooldown(LocalPlayer player, long gameTime) {
        if (sliding || lastSlideEnd == Long.MIN_VALUE) {
            cooldownLeft = 0;
            return;
        }
        long since = gameTime - lastSlideEnd;
        // The bar drains linearly over 100 ticks. Twenty-five ticks after a slide, cooldownLeft is
        // 0.75. It is clamped at 0 past the window.
        cooldownLeft = Math.max(0f, 1f - since / (float) SLIDE_COOLDOWN_TICKS);
        // readyCued is cleared only by endSlide, so the ready sound plays exactly once per slide
        // end.
        if (!readyCued && since >= SLIDE_COOLDOWN_TICKS) {
            readyCued = true;
            player.m_5496_(SoundEvents.f_144243_, 0.6f, 1.6f);
        }
    }

    /** slot requirements: not cooling down, meaningful speed going in, fed, not crawling on entry */
    private static boolean canSlide(LocalPlayer player, long gameTime) {
        // Long.MIN_VALUE marks "never slid", so the first slide skips the cooldown check.
        if (lastSlideEnd != Long.MIN_VALUE && gameTime - lastSlideEnd < SLIDE_COOLDOWN_TICKS) {
            return false;
        }
        double speed = horizontal(player.m_20184_()).m_82553_();
        if (!(player.m_20142_() || flow) || speed < SLIDE_ENTRY_MIN) return false;
        return RollTuning.fed(player) && !SlideState.cramped(player);
    }

    private static void startSlide(LocalPlayer player, long gameTime) {
        Vec3 h = horizontal(player.m_20184_());
        double speed = h.m_82553_();
        slideDir = speed < 0.0001 ? RollClient.facingOf(player) : h.m_82490_(1 / speed);
        // Entry speed is the larger of the current speed and, if flowing, the flow speed. It is
        // lifted to at least SLIDE_BOOST and capped by maxSpeed(). At 0.3 with no flow the slide
        // starts at 0.5.
        slideSpeed = Math.min(maxSpeed(), Math.max(flow ? Math.max(speed, flowSpeed) : speed,
            SLIDE_BOOST));
        // The floor never exceeds the entry speed. If maxSpeed() caps the slide below 0.14, the
        // floor sits under SLIDE_END and the speed check can still end it.
        slideFloor = Math.min(SLIDE_FLOOR, slideSpeed);
        sliding = true;
        SlideState.set(player, true);
        slideStart = gameTime;
        stuckTicks = 0;
        flow = false;
        setHorizontal(player, slideDir, slideSpeed);

        player.m_5496_(SoundEvents.f_12317_, 0.45f, 0.55f);
        BlockState ground = below(player);
        if (!ground.m_60795_()) {
            player.m_5496_(ground.m_60827_().m_56776_(), 0.5f, 0.6f);
        }
        dust(player, 6);
        // slide start kick
        CameraShakeManager.startShake(3, 0.20f);
        RollAnimation.play(player, 13, slideDir, 0);
        send(13, slideDir);
    }

    private static void tickSlide(LocalPlayer player, long gameTime, boolean jumpPressed,
                                  boolean held, boolean ground) {
        boolean cramped = SlideState.cramped(player);
        // The heartbeat goes out every 20 ticks, and remote slides expire after 60. A receiver
        // only drops a slide after about three missed heartbeats, or on the stop packet.
        if (gameTime > slideStart && (gameTime - slideStart) % SLIDE_HEARTBEAT_TICKS == 0) {
            send(13, slideDir);                  // periodic heartbeat while the slide lasts
        }

        if (jumpPressed && !cramped) {
            // slide-jump: the slide ends and its boosted speed carries on as flow
            double leap = Math.min(maxSpeed(), slideSpeed * SLIDE_JUMP_BOOST);
            // The leap speed is computed before endSlide, and the direction is reapplied after it.
            // endSlide itself does not touch velocity.
            endSlide(player, gameTime);
            setHorizontal(player, slideDir, leap);
            enterFlow(slideDir, leap, gameTime);
            // This clears the landing just set by enterFlow, so the jump's own landing opens the
            // next hop window.
            landTick = Long.MIN_VALUE;
            player.m_5496_(SoundEvents.f_11893_, 0.3f, 1.9f);
            return;
        }

        // A cramped slide keeps going even after the key is released. It ends only on losing
        // ground, falling below CRAWL_SPEED, or a jump.
        if (ground && (held || cramped)) {
            Vec3 wish = RollClient.inputDirectionOf(player);
            if (cramped) {
                // the squeeze: slow hard, barely steer, self-end as speed dies; jump above can bail out
                if (wish == null) {
                    // With no input, 0.9 per tick takes a 0.5 slide below CRAWL_SPEED (0.2) in 9
                    // ticks. Steering decays more gently at 0.95.
                    slideSpeed *= CRAMPED_DRAG;
                } else {
                    slideDir = turn(slideDir, wish, CRAMPED_TURN);
                    slideSpeed *= CRAMPED_DECAY;
                }
                if (slideSpeed < CRAWL_SPEED) {              // too slow to squeeze: stand up
                    endSlide(player, gameTime);
                    return;
                }
                setHorizontal(player, slideDir, slideSpeed);
                dust(player, 1);
                return;
            }
            // jammed against a wall/block: speed delivered falls short of speed wanted
            stuckTicks = moved < slideSpeed * STUCK_SHARE ? stuckTicks + 1 : 0;
            // From 0.5 the decay reaches the 0.34 floor after about 16 ticks. After that only the
            // stuck check, a release, or the 32-tick limit ends the slide.
            slideSpeed = Math.max(slideFloor, slideSpeed * SLIDE_DECAY);
            // Steering is ignored when the wish is more than about 100° from the slide direction,
            // so pulling back does not swing the slide around.
            if (wish != null && slideDir.m_82526_(wish) > -0.2) {
                slideDir = turn(slideDir, wish, SLIDE_TURN);
            }
            if (stuckTicks >= 2 || slideSpeed < SLIDE_END || gameTime - slideStart > SLIDE_MAX_TICKS) {
                endSlide(player, gameTime);
                return;
            }
            setHorizontal(player, slideDir, slideSpeed);
            dust(player, 2);
            // The scuff sound plays every 4 ticks, counted from slide start.
            if ((gameTime - slideStart) % 4 == 0) {          // the brake: soft scuff beat under dust
                BlockState under = below(player);
                if (!under.m_60795_()) {
                    player.m_5496_(under.m_60827_().m_56776_(), 0.3f, 0.65f);
                }
            }
            return;
        }

        // held released, walked off the end, or went airborne: the speed carries on as the run
        double carry = slideSpeed;
        endSlide(player, gameTime);
        enterFlow(slideDir, carry, gameTime);
    }

    private static void endSlide(LocalPlayer player, long gameTime) {
        sliding = false;
        SlideState.set(player, false);
        lastSlideEnd = gameTime;
        readyCued = false;
        RollAnimation.stop(player);
        send(14, Vec3.f_82478_);
    }

    // ---- readable surfaces under the feet (dirt/sand/gravel reads as impact + sound) ----

    private static BlockState below(Entity entity) {
        return entity.m_9236_().m_8055_(
            BlockPos.m_274561_(entity.m_20185_(), entity.m_20186_() - 0.2, entity.m_20189_()));
    }

    private static void dust(LocalPlayer player, int count) {
        BlockState state = below(player);
        if (state.m_60795_()) return;
        RandomSource random = player.m_217043_();
        BlockParticleOption particle = new BlockParticleOption(ParticleTypes.f_123794_, state);
        for (int i = 0; i < count; i++) {
            player.m_9236_().m_7106_(particle,
                player.m_20185_() + slideDir.f_82479_ * 0.3 + (random.m_188500_() - 0.5) * 0.4,
                player.m_20186_() + 0.05,
                player.m_20189_() + slideDir.f_82481_ * 0.3 + (random.m_188500_() - 0.5) * 0.4,
                slideDir.f_82479_ * 0.15 + (random.m_188500_() - 0.5) * 0.1,
                0.08 + random.m_188500_() * 0.06,
                slideDir.f_82481_ * 0.15 + (random.m_188500_() - 0.5) * 0.1);
        }
        if (random.m_188503_(3) == 0) {
            // a streak left behind in the dust
            player.m_9236_().m_7106_(LinggangoParticles.ROLL_STREAK.get(),
                player.m_20185_() - slideDir.f_82479_ * 0.4, player.m_20186_() + 0.2, player.m_20189_() - slideDir.f_82481_ * 0.4,
                slideDir.f_82479_, 0, slideDir.f_82481_);
        }
    }

    private static void send(int op, Vec3 direction) {
        RollNetwork.CHANNEL.sendToServer(
            new RollNetwork.C2SDodgePacket(op, (float) direction.f_82479_, (float) direction.f_82481_));
    }

    // ---- camera feel, speed lines, wind ----

    private static double ramp(double moved, double from, double span) {
        return Mth.m_14008_((moved - from) / span, 0.0, 1.0);
    }

    private static void tickCamera(Minecraft mc, LocalPlayer player, boolean beatActive) {
        boolean fancy = DisplayClientConfig.speedEffects();
        prevFov = fov;
        // The FOV eases 25% of the way toward its target each tick. At a speed of 0.54 blocks per
        // tick the ramp is 0.5, so the target is 1.05.
        fov = Mth.m_14179_(0.25f, fov, 1f + (fancy ? SPEED_FOV * (float) ramp(moved, FOV_FROM, FOV_SPAN) : 0f));

        prevTilt = tilt;
        float target = 0;
        if (DisplayClientConfig.cameraTilt() && (sliding || beatActive) && !player.m_21255_()) {
            // lean into sideways motion, relative to where the camera points
            float yaw = player.m_146908_() * 0.017453292f;
            // This projects the tick's motion onto the camera's right-hand axis from yaw. Sideways
            // movement of 0.3 gives a 2.1° roll, clamped to ±3.5°.
            double right = motion.f_82479_ * -Mth.m_14089_(yaw) + motion.f_82481_ * -Mth.m_14031_(yaw);
            target = Mth.m_14036_((float) right * TILT_PER_SPEED, -TILT_MAX, TILT_MAX);
        }
        tilt = Mth.m_14179_(0.3f, tilt, target);

        // the floor-bonk camera drop: dips quickly while floorUntil holds, then settles back
        // (slower until floorEnd)
        prevDrop = drop;
        long gameTime = player.m_9236_().m_46467_();
        float dropTarget = gameTime < floorUntil ? FLOOR_CAMERA_DROP : 0;
        // The dip comes in fast (0.55 per tick). It eases out slowly (0.2) until floorEnd, then at
        // 0.3. Values under 0.002 snap to 0, so the camera fully settles.
        float dropRate = dropTarget > drop ? 0.55f : gameTime < floorEnd ? 0.2f : 0.3f;
        drop = Mth.m_14179_(dropRate, drop, dropTarget);
        if (drop < 0.002f) drop = 0;

        float lineTarget = fancy ? (float) ramp(moved, LINES_FROM, LINES_SPAN) : 0f;
        // warm-up gate: the lines flicker in only after fast movement has persisted —
        // brief spikes erode away at 2 per tick and stay invisible, while real sustained
        // movement (and slides) flicker in after a second of actual speed
        linesWarmup = lineTarget > 0 ? Math.min(LINES_WARMUP_TICKS, linesWarmup + 1)
            : Math.max(0, linesWarmup - 2);
        if (linesWarmup >= LINES_WARMUP_TICKS) linesOn = true;
        else if (linesWarmup == 0) linesOn = false;
        if (!linesOn) lineTarget = 0;
        prevLines = lines;
        lines = Mth.m_14179_(lineTarget > lines ? LINES_FADE_IN : LINES_FADE_OUT, lines, lineTarget);
        // The snap to zero happens only when the target is 0, so a low but live target is never
        // cut off.
        if (lines < 0.005f && lineTarget == 0) {
            lines = 0;
        }
        if (lines > 0) {
            shuffleLines(player.m_217043_());
        }
    }

    /** Re-seeds the hidden lines and a random third of the rest each tick, so the streaks
     *  flicker like real rush lines. */
    private static void shuffleLines(RandomSource random) {
        for (int i = 0; i < LINE_COUNT; i++) {
            // Each visible line survives a tick with a 1-in-3 chance of being re-seeded. Lines
            // with zero alpha are always seeded.
            if (LINE_ALPHA[i] > 0 && random.m_188503_(3) != 0) continue;
            // A full turn in radians, so lines can point anywhere around the center.
            LINE_ANGLE[i] = random.m_188501_() * 6.2831855f;
            LINE_REACH[i] = 0.55f + random.m_188501_() * 0.3f;
            LINE_ALPHA[i] = 0.35f + random.m_188501_() * 0.65f;
        }
    }

    /** the rush wind: one continuous looping sound, volume+pitch by speed */
    private static void tickWind(Minecraft mc, LocalPlayer player) {
        if (!DisplayClientConfig.speedEffects()) return;
        // A new loop starts only when none exists or the old one has stopped. This keeps exactly
        // one wind sound alive at a time.
        if (windLevel() > 0.05f && (wind == null || wind.m_7801_())) {
            wind = new WindSound(player);
            mc.m_91106_().m_120367_(wind);
        }
    }

    static float windLevel() {
        return (float) ramp(moved, WIND_FROM, WIND_SPAN);
    }

    // ---- render hooks ----

    /** while sliding (own or remote), hold the walk animation still; expired remote slides
     *  and players no longer in the level are dropped */
    @SubscribeEvent
    public static void onClientTickEnd(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (REMOTE_SLIDES.isEmpty() && !sliding) return;

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return;

        if (sliding && mc.f_91074_ != null) {
            mc.f_91074_.f_267362_.m_267771_(0.0f);
        }

        if (REMOTE_SLIDES.isEmpty()) return;

        long now = mc.f_91073_.m_46467_();
        // Expired or missing entries are pruned first, so the loop below only freezes players
        // still in the level.
        REMOTE_SLIDES.int2LongEntrySet().removeIf(entry ->
            entry.getLongValue() < now
                || !(mc.f_91073_.m_6815_(entry.getIntKey()) instanceof AbstractClientPlayer));
        IntIterator iterator = REMOTE_SLIDES.keySet().iterator();
        while (iterator.hasNext()) {
            int id = iterator.nextInt();
            if (mc.f_91073_.m_6815_(id) instanceof AbstractClientPlayer other) {
                other.f_267362_.m_267771_(0.0f);
            }
        }
    }

    @SubscribeEvent
    public static void onCameraAngles(ViewportEvent.ComputeCameraAngles event) {
        // Tilt is applied only when this camera check passes.
        if (!Minecraft.m_91087_().f_91066_.m_92176_().m_90612_()) {
            return;
        }
        // Rolls under 0.01° are skipped, so a settled camera is left untouched.
        float now = Mth.m_14179_((float) event.getPartialTick(), prevTilt, tilt);
        if (Math.abs(now) > 0.01f) {
            event.setRoll(event.getRoll() + now);
        }
    }

    // ---- overlays ----

    public static void registerOverlay(RegisterGuiOverlaysEvent event) {
        event.registerBelowAll("speed_lines", SPEED_LINES);
        event.registerAboveAll("slide_cooldown", COOLDOWN_BAR);
    }

    /** the slide cooldown readout: a small centered bar shrinking as the cooldown ends,
     *  just below the crosshair, hidden once ready and under F1 */
    private static final IGuiOverlay COOLDOWN_BAR = (gui, g, partialTick, width, height) -> {
        if (cooldownLeft <= 0 || Minecraft.m_91087_().f_91066_.f_92062_) return;
        int x = width / 2 - COOLDOWN_BAR_W / 2;
        int y = height / 2 + COOLDOWN_BAR_BELOW_CROSSHAIR;
        // The dark backing is one pixel larger on every side than the 1-pixel fill, which shrinks
        // with cooldownLeft.
        g.m_280509_(x - 1, y - 1, x + COOLDOWN_BAR_W + 1, y + 2, 0x88000000);
        g.m_280509_(x, y, x + Math.round(COOLDOWN_BAR_W * cooldownLeft), y + 1, 0xCCBFD8E8);
    };

    private static final IGuiOverlay SPEED_LINES = (gui, g, partialTick, width, height) -> {
        float force = Mth.m_14179_(partialTick, prevLines, lines);
        if (force <= 0 || Minecraft.m_91087_().f_91066_.f_92062_) {
            return;
        }
        float cx = width * 0.5f;
        float cy = height * 0.5f;
        // The reach is the half-diagonal, so streaks run past the screen corners at any aspect
        // ratio.
        float reach = (float) Math.sqrt(cx * cx + cy * cy);
        int rgb = 0xFFFFFF;
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(cx, cy, 0);
        for (int i = 0; i < LINE_COUNT; i++) {
            // Alpha peaks at 110 of 255. Lines with alpha of 2 or less are skipped rather than
            // drawn invisibly.
            int a = (int) (force * LINE_ALPHA[i] * 110f);
            if (a <= 2) continue;
            g.m_280168_().m_85836_();
            g.m_280168_().m_252781_(Axis.f_252403_.m_252961_(LINE_ANGLE[i]));
            // Each streak starts 55 to 85% of the way out from the center, leaving the middle of
            // the screen clear.
            int inner = (int) (reach * LINE_REACH[i]);
            g.m_280509_(inner, 0, (int) reach + 2, 1, (a << 24) | rgb);
            g.m_280168_().m_85849_();
        }
        g.m_280168_().m_85849_();
    };

    // ---- lifecycle ----

    @SubscribeEvent
    public static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
        reset();
    }

    /**
     * This also runs on logout, so a new world starts with no flow, no cooldown, no position
     * history and no remote slides.
     */
    static void reset() {
        flow = false;
        flowSpeed = 0;
        wasGround = true;
        landTick = Long.MIN_VALUE;
        sliding = false;
        SlideState.clear();
        lastSlideEnd = Long.MIN_VALUE;
        readyCued = true;
        cooldownLeft = 0;
        lastPos = null;
        moved = 0;
        motion = Vec3.f_82478_;
        prevFov = fov = 1f;
        prevTilt = tilt = 0f;
        prevDrop = drop = 0f;
        floorUntil = Long.MIN_VALUE;
        floorEnd = Long.MIN_VALUE;
        prevLines = lines = 0f;
        linesWarmup = 0;
        linesOn = false;
        REMOTE_SLIDES.clear();
        // Stopping an existing wind loop prevents it from outliving the session.
        if (wind != null) wind.end();
        wind = null;
    }

    /** plays while actually moving fast; ends itself when the rush fades:
     *  both volume AND pitch climb with speed */
    private static final class WindSound extends AbstractTickableSoundInstance {
        private final LocalPlayer player;
        private int quiet;

        WindSound(LocalPlayer player) {
            super(SoundEvents.f_11886_, SoundSource.PLAYERS, SoundInstance.m_235150_());
            this.player = player;
            this.f_119578_ = true;
            this.f_119579_ = 0;
            this.f_119573_ = 0.01f;
            this.f_119582_ = true;
            this.f_119575_ = this.f_119576_ = this.f_119577_ = 0;
        }

        void end() {
            m_119609_();
        }

        @Override
        public void m_7788_() {
            if (player.m_213877_() || !DisplayClientConfig.speedEffects()) {
                m_119609_();
                return;
            }
            float level = windLevel();
            // The wind stops itself after more than 20 consecutive near-silent ticks. Any louder
            // tick resets the count.
            quiet = level <= 0.01f ? quiet + 1 : 0;
            if (quiet > 20) {
                m_119609_();
                return;
            }
            // Volume eases 25% per tick toward a range of 0.02 to 0.35. Pitch follows the level
            // directly, from 0.85 to 1.3.
            f_119573_ = Mth.m_14179_(0.25f, f_119573_, 0.02f + level * 0.33f);
            f_119574_ = 0.85f + level * 0.45f;
        }
    }
}
