/*
 * Runs the local player's dodge moves on the client. Each tick it reads the roll, jump and slide
 * keys and decides whether a press starts a dash, chains or upgrades into a roll, arms a held
 * technique charge, or triggers an air step. It then drives the player's velocity from a per-tick
 * speed profile set by beginMove. Spent charges queue in costs and are refunded one at a time by a
 * local counter, and sync from the server replaces that queue and the cooldowns outright. Moves
 * are also sent to the server as a kind code plus direction, and onOtherDodged replays other
 * players' moves. All state is static, shared across ticks, and reset on logout.
 */
package com.wellevo.linggango.linggango_tweaks.roll.client;

import com.wellevo.linggango.linggango_tweaks.client.KeyBindings;
import com.wellevo.linggango.linggango_tweaks.combat.status.StatusEffects;
import com.wellevo.linggango.linggango_tweaks.config.TweaksConfig;
import com.wellevo.linggango.linggango_tweaks.network.RollNetwork;
import com.wellevo.linggango.linggango_tweaks.parry.client.CameraShakeManager;
import com.wellevo.linggango.linggango_tweaks.registry.LinggangoParticles;
import com.wellevo.linggango.linggango_tweaks.roll.RollServerHandler;
import com.wellevo.linggango.linggango_tweaks.roll.RollTuning;

import java.util.ArrayList;
import java.util.List;

import net.bettercombat.api.MinecraftClient_BetterCombat;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;

/**
 * Client side dodge input: starting each move, charging techniques, and predicting the charge
 * costs and locks so the moves respond at once.
 */
@Mod.EventBusSubscriber(modid = "linggango_tweaks", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class RollClient {

    /**
     * Checked once when the class loads; every cancelUpswing call site tests it before touching
     * the nested hook class.
     */
    private static final boolean BETTER_COMBAT = ModList.get().isLoaded("bettercombat");

    /**
     * Dust count for a grounded move's start burst; a bash (kind 3) uses 14 instead.
     */
    private static final int DUST_PARTICLES = 7;
    /**
     * Particles in the all-direction ring of a stuck landing, spaced evenly around the feet.
     */
    private static final int STICK_DUST = 22;
    /**
     * Streak particles spawned on each tick that streaks() runs.
     */
    private static final int STREAKS_PER_TICK = 2;
    /**
     * Consecutive collision ticks a bash survives before wallStop ends it.
     */
    private static final int WALL_STOP_TICKS = 2;
    /**
     * Used instead of WALL_STOP_TICKS when RollTuning.bashBreaksBlocks holds, so the bash pushes
     * longer against the wall.
     */
    private static final int WALL_STOP_TICKS_BREAKING = 5;
    /**
     * fovTarget picks these while dodgingUntil is still ahead: 1.12 for a bash (kind 3) and 1.1
     * for kind 4. READY_FOV (0.96) applies in the air ready stance.
     */
    private static final float BASH_FOV = 1.12f;
    private static final float AIR_STEP_FOV = 1.1f;
    private static final float READY_FOV = 0.96f;
    /** Fov scale while a flash is running. */
    private static final float FLASH_FOV = 1.18f;
    /** Input lock after a bash stops against a wall. */
    private static final int WALL_RECOVERY_TICKS = 6;
    /** Speed multiplier on a dash jump. */
    private static final double DASH_JUMP_BOOST = 1.05;
    /**
     * A carrying move whose profile ended at most 3 ticks before the jump still feeds dashJump; at
     * 4 ticks the stored speed is ignored.
     */
    private static final int DASH_JUMP_WINDOW_TICKS = 3;
    /** Length of the stuck landing without a roll. */
    private static final int STICK_TICKS = 3;
    /** Fov narrowing at full zap charge. */
    private static final float ZAP_FOCUS_FOV = 0.07f;
    /**
     * Bash charge narrowing at full power: fov scale is 1 - 0.04 × power, so 0.98 at half power.
     */
    private static final float BASH_FOCUS_FOV = 0.04f;
    /** Fov scale while a flash dash is running. */
    private static final float FLASH_DASH_FOV = 1.12f;
    /**
     * Fov scale for kinds 17 and 19.
     */
    private static final float SHADOW_FOV = 1.08f;
    /** Fraction of horizontal momentum kept each tick through the charge wind-up slide. */
    private static final double SKID_KEEP = 0.62;

    /** Recharge time of each spent charge, oldest first; size is what is spent. */
    public static final List<Integer> costs = new ArrayList<>();
    /** Progress toward refunding the front charge. */
    public static int rechargeProgress;
    /**
     * Ticks until a technique charge may begin again; set by flash and bash, counted down once per
     * unpaused tick, and overwritten by sync.
     */
    public static int techniqueCooldownLeft;
    /**
     * World tick the current move ends. isDodging compares against it to block new dashes and air
     * steps and to delay the ready stance.
     */
    public static long dodgingUntil;
    /** Tick the input lock ends. */
    public static long rollingUntil;

    // charge
    private static long chargeStart = Long.MIN_VALUE;
    /**
     * 2 for a bash charge, 16 for a zap charge. It is only meaningful while chargeStart is set;
     * release and cancel leave the old value.
     */
    private static int chargeKind = -1;
    /**
     * Tick the last ground dash began. roll() checks it to tell an upgrade from a fresh roll, and
     * an air step clears it.
     */
    private static long dashStartTick = Long.MIN_VALUE;
    /**
     * Profile length of the last dash, in ticks; onPress and roll use it to measure the upgrade
     * window.
     */
    private static int dashLength = 1;
    /**
     * Horizontal velocity captured when a charge begins; decayed by SKID_KEEP each tick and forced
     * onto the player.
     */
    private static Vec3 skid = Vec3.f_82478_;
    /**
     * Tick of the dash press; the hold timer for starting a charge counts from it.
     */
    private static long pressTick = Long.MIN_VALUE;
    /**
     * True once the current dash has been turned into a roll, or after an air step, so a dash
     * gives at most one upgrade.
     */
    private static boolean upgraded;
    /**
     * Tick a queued roll fires; MIN_VALUE means none is queued, and onPress ignores presses while
     * one is.
     */
    private static long pendingRollAt = Long.MIN_VALUE;
    /**
     * Tick the last roll ends; presses up to RollTuning.chainTicks() after it chain another roll.
     */
    private static long rollEndTick = Long.MIN_VALUE;

    // set once the server has sent its state
    private static boolean synced;

    // local prediction
    private static boolean holdArmed;
    /**
     * Previous tick's key states, for detecting fresh presses.
     */
    private static boolean wasDown;
    private static boolean wasJumpDown;
    /**
     * Starts true so the first tick after joining is not read as a landing.
     */
    private static boolean wasOnGround = true;
    /**
     * ready marks the air ready stance; readyClip records whether its pose animation is playing;
     * readySince is the tick the stance began.
     */
    private static boolean ready;
    private static boolean readyClip;
    private static long readySince;
    /** Last airborne roll press, for the breakfall roll. */
    private static long airPressTick = Long.MIN_VALUE;

    /**
     * While true, the raised step height is held until stepUntil and re-applied each tick if
     * RollTuning reports it changed.
     */
    private static boolean stepRaised;
    private static long stepUntil;
    /**
     * Largest fall measure seen during the current airtime; a breakfall landing roll needs at
     * least 1.0.
     */
    private static float maxFall;
    /**
     * Air steps used since last grounded; capped by RollTuning.airSteps.
     */
    private static int airSteps;
    /**
     * Consecutive ticks a bash has collided; reset on any free tick and when a bash starts.
     */
    private static int collisionTicks;

    /**
     * Kind of move applyMovement is driving, or -1 for none.
     */
    private static int moveKind = -1;
    /**
     * Direction of the last dash, roll, air step or flash; a roll without input reuses it.
     */
    private static Vec3 dashDirection = new Vec3(0, 0, 1);
    private static Vec3 moveDirection = Vec3.f_82478_;
    /**
     * Per-tick horizontal speeds, indexed by now - moveStartTick; an empty array means no move is
     * driven.
     */
    private static double[] moveProfile = new double[0];
    private static long moveStartTick;
    /**
     * Extra speed kept from the player's own motion, added on top of the profile for carrying
     * kinds.
     */
    private static double carry;
    /** Tick the last carrying move ended, for dash jumps. */
    private static long lastDodgeEnd = Long.MIN_VALUE;
    /**
     * End speed and direction of the last carrying move, kept for a dash jump inside
     * DASH_JUMP_WINDOW_TICKS.
     */
    private static double lastDodgeSpeed;
    private static Vec3 lastDodgeDirection = Vec3.f_82478_;
    /**
     * Previous tick's slide key state, for detecting a fresh slide press passed to Momentum.
     */
    private static boolean wasSlideDown;

    /**
     * Eased fov scale; prevFov holds the previous tick's value so onComputeFov can interpolate
     * between ticks.
     */
    private static float fov = 1f;
    private static float prevFov = 1f;

    private RollClient() {
    }

    /** State sync from the server. */
    public static void sync(int progress, int[] costs, int techniqueCooldownTicks) {
        // Replaces the predicted queue entirely with the server's list. Setting synced lets able()
        // pass, so no move is predicted before the first sync.
        RollClient.costs.clear();
        for (int c : costs) RollClient.costs.add(c);
        rechargeProgress = progress;
        techniqueCooldownLeft = techniqueCooldownTicks;
        synced = true;
    }

    /** Charges currently available. */
    public static int charges(Minecraft mc) {
        // No player means no charges.
        if (mc.f_91074_ == null) return 0;
        // Clamped at zero: if the limit dropped to 2 while 3 costs are queued, this reports 0
        // until the tick trims the queue.
        return Math.max(0, RollTuning.maxCharges(mc.f_91074_) - costs.size());
    }

    public static boolean isDodging(Minecraft mc) {
        // Compares world time against the stored end tick; with no level loaded it is false.
        return mc.f_91073_ != null && mc.f_91073_.m_46467_() < dodgingUntil;
    }

    public static boolean isRolling(Minecraft mc) {
        return mc.f_91073_ != null && mc.f_91073_.m_46467_() < rollingUntil;
    }

    /**
     * A charge is in progress exactly while chargeStart is not MIN_VALUE.
     */
    public static boolean isCharging() {
        return chargeStart != Long.MIN_VALUE;
    }

    /**
     * Package-level read access to the charge state for other client classes.
     */
    static long chargeStart() {
        return chargeStart;
    }

    static int chargeKind() {
        return chargeKind;
    }

    /** True while charging, or while rolling if the config locks attacks during a roll. */
    public static boolean locksInput() {
        Minecraft mc = Minecraft.m_91087_();
        // Charging always locks input; a roll locks it only when the config option is on.
        return isCharging() || (TweaksConfig.ROLL_LOCKS_ATTACK.get() && isRolling(mc));
    }

    /** Dodge echoed for another player; kind 20 is also handled for the local player. */
    public static void onOtherDodged(int entityId, int kind, float dx, float dz, int skidDuration) {
        // Other kinds are ignored for the local player, whose moves were already started locally
        // when predicted.
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return;
        Entity e = mc.f_91073_.m_6815_(entityId);
        if (!(e instanceof AbstractClientPlayer player)) return;
        Vec3 dir = new Vec3(dx, 0, dz);

        // Kind 20 floors the local player's momentum for skidDuration and shakes the camera, then
        // plays the animation for any player.
        if (kind == 20) {
            if (player == mc.f_91074_) {
                Momentum.floor(mc.f_91073_.m_46467_(), skidDuration);
                CameraShakeManager.startShake(5, 0.6f);
            }
            RollAnimation.play(player, kind, dir, skidDuration);
            return;
        }
        if (player == mc.f_91074_) return;
        // Kinds 13 and 14 call Momentum.remoteSlide with true and false; 7 ends charge effects;
        // the rest play through start().
        if (kind == 13) {
            Momentum.remoteSlide(entityId, true);
            RollAnimation.play(player, kind, dir, 0);
        } else if (kind == 14) {
            Momentum.remoteSlide(entityId, false);
            RollAnimation.stop(player);
        } else if (kind == 7) {
            ChargeFx.end(entityId);
            RollAnimation.stop(player);
        } else {
            // Charge kinds 2 and 16 start the charge effect; their releases 3 and 11 end it before
            // the move plays.
            if (kind == 2 || kind == 16) {
                ChargeFx.begin(entityId, kind);
            } else if (kind == 3 || kind == 11) {
                ChargeFx.end(entityId);
            }
            start(player, kind, dir, skidDuration);
        }
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Runs once per tick, in the END phase only.
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        if (player == null || mc.f_91073_ == null) return;

        // Drains queued clicks so they cannot pile up; presses are detected instead from the held
        // state changing between ticks.
        while (KeyBindings.ROLL_KEY.m_90859_()) {
        }
        // Outside play, all keys read as up, so a key held when this turns false reads as a new
        // press once play resumes.
        boolean playing = mc.f_91080_ == null && !mc.m_91104_();
        boolean down = KeyBindings.ROLL_KEY.m_90857_() && playing;
        boolean rising = down && !wasDown;
        wasDown = down;
        boolean jumpDown = mc.f_91066_.f_92089_.m_90857_() && playing;
        boolean jumpRising = jumpDown && !wasJumpDown;
        wasJumpDown = jumpDown;
        boolean slideDown = KeyBindings.SLIDE_KEY.m_90857_() && playing;
        boolean slideRising = slideDown && !wasSlideDown;
        wasSlideDown = slideDown;
        // Returns only after the edge states were updated, so they stay current while the tick
        // does nothing else.
        if (mc.m_91104_()) return;

        long now = mc.f_91073_.m_46467_();
        // A jump is counted on the tick the player leaves the ground with jump held and vertical
        // speed above 0.2.
        boolean jumped = wasOnGround && !player.m_20096_()
                && jumpDown && player.m_20184_().f_82480_ > 0.2;

        // An airborne press with able() stamps airPressTick for the breakfall check in trackAir;
        // kind 10 goes to the server only when breakfalls are unlocked.
        if (rising) onPress(mc, player, now);
        if (rising && airborne(player) && able(player)) {
            airPressTick = now;
            if (RollTuning.breakfalls(player)) {
                send(10, Vec3.f_82478_);
            }
        }
        tickHold(mc, player, now, down);
        // A roll queued by onPress fires once its tick arrives and is cleared first, so it fires
        // only once.
        if (pendingRollAt != Long.MIN_VALUE && now >= pendingRollAt) {
            pendingRollAt = Long.MIN_VALUE;
            roll(mc, player, now);
        }

        // trackAir runs before the air step check so a landing on this tick has already reset
        // airSteps.
        trackAir(player, now);

        tickReady(mc, player, now, down);
        if (jumpRising && ready && canAirStep(mc, player)) airStep(mc, player, now);
        if (jumped) dashJump(player, now);
        applyMovement(mc, player, now);
        // While charging, velocity is overridden by the decaying skid with vertical speed capped
        // at 0. A horizontal speed of 0.5 becomes 0.31, then 0.19, and snaps to zero once its
        // squared length falls below 1e-4.
        if (isCharging()) {
            skid = skid.m_82556_() < 1.0e-4 ? Vec3.f_82478_ : skid.m_82490_(SKID_KEEP);
            player.m_20334_(skid.f_82479_, Math.min(player.m_20184_().f_82480_, 0), skid.f_82481_);
        }
        // Momentum is told whether a profile or a charge is currently driving the player.
        Momentum.tick(mc, player, now, jumped, slideDown, slideRising,
                profileActive(now) || isCharging());

        // The raised step height expires at stepUntil; the server is told with kind 9.
        if (stepRaised && now >= stepUntil) {
            restoreStep(player);
            send(9, Vec3.f_82478_);
        }
        // Re-applies the wanted step height if RollTuning reports a different one.
        if (stepRaised != RollTuning.stepRaised(player)) {
            if (stepRaised) RollTuning.raiseStep(player);
            else RollTuning.lowerStep(player);
        }

        prevFov = fov;
        // Eases 30% of the remaining gap toward the target each tick.
        fov = Mth.m_14179_(0.3f, fov, fovTarget(now));

        // Only the front cost recharges; later ones wait. With costs [40, 60] the first charge
        // returns after 40 ticks and the second after 60 more.
        if (techniqueCooldownLeft > 0) techniqueCooldownLeft--;
        if (costs.isEmpty()) {
            rechargeProgress = 0;
            return;
        }
        // the charge limit can drop; trim from the head
        int maxCharges = RollTuning.maxCharges(player);
        // Trimming from the head also drops partial progress, since that progress belonged to the
        // removed entry.
        while (costs.size() > maxCharges) {
            costs.remove(0);
            rechargeProgress = 0;
        }
        if (costs.isEmpty()) {
            rechargeProgress = 0;
            return;
        }
        rechargeProgress++;
        if (rechargeProgress >= costs.get(0)) {
            costs.remove(0);
            rechargeProgress = 0;
            player.m_5496_(SoundEvents.f_12216_.get(), 0.2f, 2f);
        }
    }

    /**
     * Ignored while charging, airborne, or with a roll already queued. The order of checks is:
     * chain after a roll, then upgrade a dash into a roll, then a fresh dash, else a failure
     * sound.
     */
    private static void onPress(Minecraft mc, LocalPlayer player, long now) {
        if (isCharging() || airborne(player)) return;
        if (pendingRollAt != Long.MIN_VALUE) return;

        // rolling + chains: presses in the roll window chain a roll; dash presses turn the dash into a roll
        boolean chain = RollTuning.rolls(player);
        if (chain && rollEndTick != Long.MIN_VALUE
                && now <= rollEndTick + RollTuning.chainTicks()) {
            if (canRollAgain(mc, player)) {
                // A press during the roll queues the next roll for the roll's end tick; a press
                // after it rolls at once.
                if (now < rollEndTick) pendingRollAt = rollEndTick;
                else roll(mc, player, now);
                return;
            }
        }
        // With dashLength 8 and chainTicks 4, a press at sinceDash 5 queues a roll at the dash's
        // end, at 10 rolls now, and at 13 falls through to a new dash.
        long sinceDash = now - dashStartTick;
        if (chain && dashStartTick != Long.MIN_VALUE && !upgraded
                && sinceDash <= dashLength + RollTuning.chainTicks()) {
            if (sinceDash < dashLength) pendingRollAt = dashStartTick + dashLength;
            else roll(mc, player, now);
            return;
        }
        // When no dash is possible, a short sound gives feedback, except while dodging or in the
        // states excluded below.
        if (canDash(mc, player)) dash(mc, player, now);
        else if (!isDodging(mc) && player.m_20202_() == null
                && !player.m_20069_() && !player.m_20077_()) {
            player.m_5496_(SoundEvents.f_11797_, 0.35f, 1.4f);
        }
    }

    /**
     * While charging, releasing the key fires the technique once chargeMinTicks have passed, and
     * releasing earlier cancels. Otherwise a dash press held past bashHoldTicks tries to begin a
     * charge once; holdArmed is cleared so each press gets one try.
     */
    private static void tickHold(Minecraft mc, LocalPlayer player, long now, boolean down) {
        if (isCharging()) {
            boolean powered = now - chargeStart >= RollTuning.chargeMinTicks();
            if (!able(player) || player.m_20069_() || player.m_20077_()) {
                cancelCharge(player);
            } else if (!down && powered) {
                release(mc, player, now);
            } else if (!down) {
                cancelCharge(player);
            }
            return;
        }
        if (!down) {
            holdArmed = false;
            return;
        }
        if (holdArmed && now - pressTick >= RollTuning.bashHoldTicks()) {
            holdArmed = false;
            if (canCharge(mc, player)) beginCharge(mc, player, now);
        }
    }

    /** Air ready stance while the key is held in the air. */
    private static void tickReady(Minecraft mc, LocalPlayer player, long now, boolean down) {
        // The stance is wanted only while the key is held in the air and no charge runs.
        boolean want = down && able(player) && airborne(player) && !isCharging();
        // Entering waits until the current move has ended.
        if (!ready && want && now >= dodgingUntil) {
            ready = true;
            readyClip = false;
            readySince = now;
            player.m_5496_(SoundEvents.f_11678_, 0.5f, 1.3f);
            send(5, facing(player));
        } else if (ready && !want) {
            ready = false;
            if (readyClip) RollAnimation.stop(player);
            readyClip = false;
            // Kind 7 is sent only when the stance ends off the ground.
            if (!player.m_20096_()) send(7, Vec3.f_82478_);
        }
        // play the pose only once it has been held a few ticks
        if (ready && !readyClip && now >= dodgingUntil && now - readySince >= 3) {
            RollAnimation.play(player, 5, facing(player), 0);
            readyClip = true;
        }
    }

    /**
     * Priority: the charge focus first, then the running move's scale, then the ready stance.
     */
    private static float fovTarget(long now) {
        if (isCharging()) {
            float focus = chargeKind == 16 ? ZAP_FOCUS_FOV : BASH_FOCUS_FOV;
            // Narrows with charge power: a zap at full power gives 1 - 0.07 = 0.93.
            return 1f - focus * (float) RollTuning.chargePower(now - chargeStart);
        }
        if (now < dodgingUntil) {
            if (moveKind == 11) return FLASH_FOV;
            if (moveKind == 3) return BASH_FOV;
            if (moveKind == 4) return AIR_STEP_FOV;
            if (moveKind == 12 || moveKind == 18)
                return FLASH_DASH_FOV;
            if (moveKind == 17 || moveKind == 19)
                return SHADOW_FOV;
        }
        return ready ? READY_FOV : 1f;
    }

    /**
     * Water or the m_6147_ check reset the air counters; while off the ground the largest fall
     * measure is kept.
     */
    private static void trackAir(LocalPlayer player, long now) {
        boolean grounded = player.m_20096_();
        if (player.m_20069_() || player.m_6147_()) {
            airSteps = 0;
            maxFall = 0;
        }
        if (!grounded) {
            // The measure is f_19789_ plus the downward speed: 0.8 with vertical speed -0.3 gives
            // 1.1, enough for a landing roll.
            maxFall = Math.max(maxFall,
                    (float) (player.f_19789_ - Math.min(0, player.m_20184_().f_82480_)));
        } else {
            // A landing rolls only if an air press came 1 to 6 ticks earlier and the fall measure
            // reached 1.0; every landing then clears the air state.
            if (!wasOnGround && breakfallArmed(player, now)
                    && maxFall >= 1.0f) landingRoll(player, now);
            airSteps = 0;
            maxFall = 0;
            airPressTick = Long.MIN_VALUE;
        }
        wasOnGround = grounded;
    }

    /** True if the last air press came 1 to 6 ticks before this landing. */
    private static boolean breakfallArmed(LocalPlayer player, long now) {
        if (airPressTick == Long.MIN_VALUE || !RollTuning.breakfalls(player)) return false;
        long age = now - airPressTick;
        return age >= 1 && age <= 6;
    }

    /**
     * Without movement input the dash is a backstep opposite facing, its profile scaled by
     * ROLL_BACKSTEP_SCALE. Each dash queues one cost, records its start for upgrades, and arms the
     * hold only if a technique is owned.
     */
    private static void dash(Minecraft mc, LocalPlayer player, long now) {
        Vec3 intent = inputDirection(player);
        Vec3 dir = intent != null ? intent : facing(player).m_82490_(-1);
        double floor = intent != null ? 1 : TweaksConfig.ROLL_BACKSTEP_SCALE.get();
        boolean flash = RollTuning.flashDashes(player);
        int kind = flash ? 12 : 0;
        double[] profile = flash ? RollTuning.flashDashProfile(player, floor)
                : RollTuning.dashProfile(player, floor);
        beginMove(kind, dir, profile, now);
        dashDirection = dir;
        costs.add(RollTuning.dashCooldownTicks(player));
        dashStartTick = now;
        dashLength = profile.length;
        pressTick = now;
        holdArmed = RollTuning.hasTechnique(player);
        upgraded = false;
        pendingRollAt = Long.MIN_VALUE;
        dodgingUntil = now + profile.length;
        // A flash dash also raises the step height for the dash's duration.
        if (flash) {
            raiseStep(player, dodgingUntil);
            CameraShakeManager.startShake(2, 0.2f);
        }
        if (BETTER_COMBAT) BetterCombatHooks.cancelUpswing(mc);
        player.m_5496_(SoundEvents.f_11678_, 0.3f, 1.7f);
        start(player, kind, dir, profile.length);
        send(kind, dir);
    }

    /**
     * The kind comes from RollServerHandler.airKind, the same choice the server makes.
     */
    private static void airStep(Minecraft mc, LocalPlayer player, long now) {
        Vec3 intent = inputDirection(player);
        Vec3 dir = intent != null ? intent : facing(player);
        int kind = RollServerHandler.airKind(player);
        double[] profile = RollTuning.airStepProfile(player);
        beginMove(kind, dir, profile, now);
        dashDirection = dir;
        airSteps++;
        // the step resets the fall
        player.f_19789_ = 0;
        maxFall = 0;
        costs.add(RollTuning.dashCooldownTicks(player));
        // Clearing dashStartTick and setting upgraded stops a later press from upgrading the air
        // step into a roll.
        dashStartTick = Long.MIN_VALUE;
        holdArmed = false;
        upgraded = true;
        pendingRollAt = Long.MIN_VALUE;
        dodgingUntil = now + profile.length;
        readyClip = false;
        if (BETTER_COMBAT) BetterCombatHooks.cancelUpswing(mc);
        CameraShakeManager.startShake(3, 0.25f);
        start(player, kind, dir, profile.length);
        send(kind, dir);
    }

    /** Breakfall roll along the landing motion; without input it sticks the landing instead. */
    private static void landingRoll(LocalPlayer player, long now) {
        // Needs movement input; without it the landing sticks instead.
        if (inputDirection(player) == null) {
            stickLanding(player, now);
            return;
        }
        Vec3 motion = player.m_20184_();
        // Rolls along the horizontal motion unless its m_165925_ value is under 1e-4, then along
        // facing.
        Vec3 dir = motion.m_165925_() > 1.0e-4
                ? new Vec3(motion.f_82479_, 0, motion.f_82481_).m_82541_() : facing(player);
        beginMove(6, dir,
                RollTuning.rollProfile(player, 0.5, 6), now);
        // max() keeps a longer lock already in place from being shortened.
        rollingUntil = Math.max(rollingUntil, now + 6);
        raiseStep(player, now + 6);
        readyClip = false;
        CameraShakeManager.startShake(3, 0.25f);
        start(player, 6, dir);
        send(6, dir);
    }

    /** Breakfall without input: no roll, just the dust ring and the stuck pose. */
    private static void stickLanding(LocalPlayer player, long now) {
        Vec3 dir = facing(player);
        // A zero-filled profile with no carry drives horizontal speed to 0 for 3 ticks, holding
        // the player still.
        beginMove(15, dir, new double[STICK_TICKS], now);
        rollingUntil = Math.max(rollingUntil, now + STICK_TICKS);
        readyClip = false;
        Momentum.stick(player, now);
        CameraShakeManager.startShake(2, 0.15f);
        start(player, 15, dir);
        send(15, dir);
    }

    /**
     * Refuses in the excluded states. Inside the dash window with no upgrade yet, the roll
     * upgrades the dash; otherwise it must pass canRollAgain.
     */
    private static void roll(Minecraft mc, LocalPlayer player, long now) {
        if (player.m_20202_() != null || player.m_21255_() || player.m_20069_()
                || player.m_20077_()) return;
        boolean isUpgrade = dashStartTick != Long.MIN_VALUE && !upgraded
                && now - dashStartTick <= dashLength + RollTuning.chainTicks();
        if (!isUpgrade && !canRollAgain(mc, player)) return;

        Vec3 intent = inputDirection(player);
        Vec3 dir = intent != null ? intent : dashDirection;
        boolean shadow = RollTuning.shadowsteps(player);
        int kind = shadow ? 17 : 1;
        double[] profile = shadow ? RollTuning.shadowProfile(player)
                : RollTuning.rollProfile(player, 1.0);
        beginMove(kind, dir, profile, now);

        // An upgrade overwrites the dash's queued cost instead of adding one, so dash plus roll
        // spends a single charge. With costs [30] the upgrade gives [50] (if the roll costs 50),
        // and progress restarts.
        if (isUpgrade) {
            if (!costs.isEmpty()) {
                costs.set(costs.size() - 1, RollTuning.rollCooldownTicks(player));
                if (costs.size() == 1) rechargeProgress = 0;
            }
        } else {
            costs.add(RollTuning.rollCooldownTicks(player));
        }

        dashDirection = dir;
        upgraded = true;
        holdArmed = false;
        // A shadow step lasts its profile and locks input as long. A plain roll uses rollTicks and
        // a separate attack lock.
        dodgingUntil = now + (shadow ? profile.length : RollTuning.rollTicks());
        rollingUntil = shadow ? dodgingUntil : now + RollTuning.attackLockTicks(player);
        // Marks where the chain window begins.
        rollEndTick = dodgingUntil;
        raiseStep(player, dodgingUntil);
        if (shadow) CameraShakeManager.startShake(2, 0.15f);
        if (BETTER_COMBAT) BetterCombatHooks.cancelUpswing(mc);
        player.m_5496_(SoundEvents.f_11678_, 0.4f, 1.2f);
        start(player, kind, dir, profile.length);
        send(kind, dir);
    }

    /**
     * Zap is chosen when RollTuning.technique returns 2. The current horizontal motion becomes the
     * skid, and emptying the profile stops applyMovement from driving the player.
     */
    private static void beginCharge(Minecraft mc, LocalPlayer player, long now) {
        Vec3 dir = facing(player);
        boolean zap = RollTuning.technique(player) == 2;
        chargeKind = zap ? 16 : 2;
        chargeStart = now;
        Vec3 motion = player.m_20184_();
        skid = new Vec3(motion.f_82479_, 0, motion.f_82481_);
        moveProfile = new double[0];
        moveKind = chargeKind;
        if (BETTER_COMBAT) BetterCombatHooks.cancelUpswing(mc);
        ChargeFx.begin(player.m_19879_(), chargeKind);
        RollAnimation.play(player, chargeKind, dir, 0);
        send(chargeKind, dir);
    }

    /**
     * Leaves chargeKind as is; only chargeStart decides whether a charge runs.
     */
    private static void cancelCharge(LocalPlayer player) {
        chargeStart = Long.MIN_VALUE;
        skid = Vec3.f_82478_;
        moveKind = -1;
        ChargeFx.end(player.m_19879_());
        RollAnimation.stop(player);
        send(7, Vec3.f_82478_);
    }

    /**
     * Power is computed before chargeStart is cleared, since it depends on the elapsed charge
     * time.
     */
    private static void release(Minecraft mc, LocalPlayer player, long now) {
        double power = RollTuning.chargePower(now - chargeStart);
        int kind = chargeKind;
        chargeStart = Long.MIN_VALUE;
        skid = Vec3.f_82478_;
        ChargeFx.end(player.m_19879_());
        if (kind == 16) flash(mc, player, now, power);
        else bash(mc, player, now, power);
    }

    /**
     * Distance grows from power and the profile from distance; input stays locked for the whole
     * flash.
     */
    private static void flash(Minecraft mc, LocalPlayer player, long now, double power) {
        Vec3 dir = facing(player);
        double distance = RollTuning.flashDistance(player, power);
        double[] profile = RollTuning.flashProfile(distance);
        int duration = profile.length;
        beginMove(11, dir, profile, now);
        techniqueCooldownLeft = RollTuning.techniqueCooldownTicks(player);
        dashDirection = dir;
        dodgingUntil = now + duration;
        rollingUntil = dodgingUntil;
        raiseStep(player, dodgingUntil);
        // Shake scales with power: at 0 it is 3 ticks and 0.3, at 1 it is 6 and 0.5.
        CameraShakeManager.startShake(3 + (int) Math.round(power * 3), 0.3f + 0.2f * (float) power);
        start(player, 11, dir, duration);
        send(11, dir, power);
    }

    /**
     * Power 0.5 gives a shake of 4 + round(2) = 6 and strength 0.3 + 0.125 = 0.425; collisionTicks
     * restarts for the wall check.
     */
    private static void bash(Minecraft mc, LocalPlayer player, long now, double power) {
        Vec3 dir = facing(player);
        double[] profile = RollTuning.bashProfile(player, power);
        int duration = profile.length;
        beginMove(3, dir, profile, now);
        dodgingUntil = now + duration;
        rollingUntil = now + duration;
        techniqueCooldownLeft = RollTuning.techniqueCooldownTicks(player);
        collisionTicks = 0;
        CameraShakeManager.startShake(4 + (int) Math.round(power * 4), 0.3f + 0.25f * (float) power);
        start(player, 3, dir, duration);
        send(3, dir, power);
    }

    /**
     * Carry is 60% of the current velocity projected onto dir, never negative. Motion (0.4, 0, 0)
     * with dir (1, 0, 0) gives 0.24, and moving against dir gives 0. Only carrying kinds get it.
     */
    private static void beginMove(int kind, Vec3 dir, double[] profile, long now) {
        moveKind = kind;
        moveDirection = dir;
        moveProfile = profile;
        moveStartTick = now;
        carry = 0;
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (player != null && carries(kind)) {
            Vec3 motion = player.m_20184_();
            carry = Math.max(0, motion.f_82479_ * dir.f_82479_ + motion.f_82481_ * dir.f_82481_) * 0.6;
        }
    }

    /** Moves that keep part of the player's speed and hand their end speed on to a dash jump. */
    private static boolean carries(int kind) {
        return jumpable(kind) || airKind(kind);
    }

    /** Moves done in the air. */
    private static boolean airKind(int kind) {
        return kind == 4 || kind == 18
                || kind == 19;
    }

    /**
     * Ground moves a jump can launch out of while their profile is still running.
     */
    private static boolean jumpable(int kind) {
        return kind == 0 || kind == 1
                || kind == 6
                || kind == 12
                || kind == 17;
    }

    /**
     * True while the current tick still indexes into the profile.
     */
    private static boolean profileActive(long now) {
        long tick = now - moveStartTick;
        return tick >= 0 && tick < moveProfile.length;
    }

    /**
     * Takes speed from a profile still running, or else from a carrying move that ended inside the
     * window; both sources are consumed. Energy is min(flowMax, max(horizontal, lastSpeed) ×
     * 1.05): lastSpeed 0.8, horizontal 0.5 and flowMax 1.0 give 0.84.
     */
    private static void dashJump(LocalPlayer player, long now) {
        double lastSpeed;
        Vec3 lastDir;
        if (profileActive(now) && jumpable(moveKind)) {
            // airborne on the dash itself: take the current tick's speed, spend the carry
            lastSpeed = moveProfile[(int) (now - moveStartTick)] + carry;
            lastDir = moveDirection;
            moveProfile = new double[0];
            moveKind = -1;
        } else if (lastDodgeEnd != Long.MIN_VALUE && now - lastDodgeEnd <= DASH_JUMP_WINDOW_TICKS) {
            lastSpeed = lastDodgeSpeed;
            lastDir = lastDodgeDirection;
            lastDodgeEnd = Long.MIN_VALUE;
        } else {
            return;
        }
        Vec3 motion = player.m_20184_();
        double horizontal = Math.sqrt(motion.f_82479_ * motion.f_82479_ + motion.f_82481_ * motion.f_82481_);
        double energy = Math.min(RollTuning.flowMax(player),
                Math.max(horizontal, lastSpeed) * DASH_JUMP_BOOST);
        player.m_20334_(lastDir.f_82479_ * energy, motion.f_82480_, lastDir.f_82481_ * energy);
        Momentum.enterFlow(lastDir, energy, now);
        player.m_5496_(SoundEvents.f_11893_, 0.35f, 1.8f);
        player.m_5496_(SoundEvents.f_12317_, 0.3f, 1.7f);
        player.m_9236_().m_7106_(LinggangoParticles.ROLL_WIND.get(),
                player.m_20185_(), player.m_20186_() + 0.15, player.m_20189_(), 0, 0.7, 0);
        CameraShakeManager.startShake(2, 0.2f);
    }

    /**
     * Package-level access to the facing and input helpers.
     */
    static Vec3 facingOf(LocalPlayer player) {
        return facing(player);
    }

    static Vec3 inputDirectionOf(LocalPlayer player) {
        return inputDirection(player);
    }

    /**
     * Runs only while the current tick indexes into the profile, so an emptied profile stops all
     * driving.
     */
    private static void applyMovement(Minecraft mc, LocalPlayer player, long now) {
        int tick = (int) (now - moveStartTick);
        if (tick < 0 || tick >= moveProfile.length) return;

        // A bash turns toward facing, passing 7.0 to RollTuning.turn, and counts consecutive ticks
        // that f_19862_ holds.
        if (moveKind == 3) {
            moveDirection = RollTuning.turn(moveDirection, facing(player), 7.0);
            collisionTicks = player.f_19862_ ? collisionTicks + 1 : 0;
            if (collisionTicks >= (RollTuning.bashBreaksBlocks(player)
                    ? WALL_STOP_TICKS_BREAKING : WALL_STOP_TICKS)) {
                wallStop(player, now);
                return;
            }
            streaks(player, moveDirection);
            // Wind particles every third tick of a bash.
            if (tick % 3 == 0) {
                Vec3 p = player.m_20182_().m_82549_(moveDirection.m_82490_(0.9))
                        .m_82520_(0, player.m_20206_() * 0.5, 0);
                player.m_9236_().m_7106_(LinggangoParticles.ROLL_WIND.get(), p.f_82479_, p.f_82480_, p.f_82481_,
                        moveDirection.f_82479_ * 0.9, 0, moveDirection.f_82481_ * 0.9);
            }
        }

        // Kinds 17 and 19 steer toward movement input, passing 35.0 to RollTuning.turn.
        if (moveKind == 17 || moveKind == 19) {
            Vec3 intent = inputDirection(player);
            if (intent != null) moveDirection = RollTuning.turn(moveDirection, intent, 35.0);
        }
        Vec3 motion = player.m_20184_();
        // Carry may raise speed up to flowMax but not beyond, and a profile value above flowMax is
        // kept. With flowMax 1.0, a profile value of 0.7 plus carry 0.5 gives 1.0; 1.3 plus 0.2
        // gives 1.3.
        double speed = Math.min(Math.max(RollTuning.flowMax(player), moveProfile[tick]),
                moveProfile[tick] + carry);
        double vy = motion.f_82480_;
        double horizontal = speed;
        // Air kinds fly level unless kind 19 sets the vertical speed from pitch.
        if (airKind(moveKind)) vy = 0;
        if (moveKind == 19) {
            // pitch steers: looking up climbs, looking down dives
            float pitch = Mth.m_14036_(player.m_146909_(), -60f, 60f) * ((float) Math.PI / 180f);
            vy = -Mth.m_14031_(pitch) * speed;
            horizontal = Mth.m_14089_(pitch) * speed;
        } else if (airKind(moveKind)) {
            streaks(player, moveDirection);
        }
        player.m_20334_(moveDirection.f_82479_ * horizontal, vy,
                moveDirection.f_82481_ * horizontal);

        // On a carrying move's last tick, its speed and direction are stored for a dash jump and
        // handed to Momentum.
        if (tick == moveProfile.length - 1 && carries(moveKind)) {
            lastDodgeEnd = now;
            lastDodgeSpeed = speed;
            lastDodgeDirection = moveDirection;
            Momentum.enterFlow(moveDirection, speed, now);
        }
    }

    /**
     * Records the end tick so onClientTick can restore and re-apply the height.
     */
    private static void raiseStep(LocalPlayer player, long until) {
        stepRaised = true;
        stepUntil = until;
        RollTuning.raiseStep(player);
    }

    private static void restoreStep(LocalPlayer player) {
        stepRaised = false;
        RollTuning.lowerStep(player);
    }

    /** Ends a bash that keeps running into a wall and knocks the player back. */
    private static void wallStop(LocalPlayer player, long now) {
        moveProfile = new double[0];
        moveKind = -1;
        dodgingUntil = now;
        rollingUntil = now + WALL_RECOVERY_TICKS;
        player.m_20334_(-moveDirection.f_82479_ * 0.15, 0.1, -moveDirection.f_82481_ * 0.15);
        player.m_5496_(SoundEvents.f_12600_, 0.6f, 0.75f);
        CameraShakeManager.startShake(6, 0.5f);
        BlockPos hit = BlockPos.m_274446_(player.m_146892_().m_82549_(moveDirection.m_82490_(0.8)));
        BlockState state = player.m_9236_().m_8055_(hit);
        if (!state.m_60795_()) {
            burst(player, new BlockParticleOption(ParticleTypes.f_123794_, state),
                    moveDirection, 14, player.m_20188_() - 0.4);
        }
        Vec3 front = player.m_20182_().m_82549_(moveDirection.m_82490_(0.26))
                .m_82520_(0, player.m_20206_() * 0.5, 0);
        player.m_9236_().m_7106_(LinggangoParticles.ROLL_IMPACT.get(), front.f_82479_, front.f_82480_, front.f_82481_,
                moveDirection.f_82479_, 0, moveDirection.f_82481_);
    }

    /**
     * Start with no duration, for moves whose animation ignores it.
     */
    private static void start(AbstractClientPlayer player, int kind, Vec3 dir) {
        start(player, kind, dir, 0);
    }

    /**
     * Always plays the animation. Charge kinds and the ready stance stop there, and kind 15 shows
     * the dust ring. Kinds 11, 12 and 18 add flash effects, 17 and 19 the shadow variant. Air
     * kinds show wind; the rest show ground dust from the block under the feet.
     */
    private static void start(AbstractClientPlayer player, int kind, Vec3 dir, int duration) {
        RollAnimation.play(player, kind, dir, duration);
        if (kind == 2 || kind == 16
                || kind == 5) return;
        if (kind == 15) {
            stickRing(player);
            return;
        }
        if (kind == 11 || kind == 12
                || kind == 18) {
            FlashFx.begin(player, dir, duration, false);
        }
        if (kind == 17 || kind == 19) {
            FlashFx.begin(player, dir, duration, true);
            return;
        }
        if (airKind(kind)) {
            player.m_9236_().m_7106_(LinggangoParticles.ROLL_WIND.get(),
                    player.m_20185_(), player.m_20186_() + 0.3, player.m_20189_(),
                    dir.f_82479_, 0, dir.f_82481_);
            return;
        }
        BlockPos feet = BlockPos.m_274561_(player.m_20185_(), player.m_20186_() - 0.2, player.m_20189_());
        BlockState state = player.m_9236_().m_8055_(feet);
        // Dust needs a block under the feet that fails the m_60795_ check and a grounded player.
        if (state.m_60795_() || !player.m_20096_()) return;
        int particles = kind == 3 ? 14 : DUST_PARTICLES;
        burst(player, new BlockParticleOption(ParticleTypes.f_123794_, state), dir, particles,
                player.m_20186_() + 0.05);
    }

    /** Dust kicked back against the direction of travel, rising a little. */
    private static void burst(AbstractClientPlayer player, BlockParticleOption option,
                               Vec3 dir, int particles, double baseY) {
        // Particles start in a 0.35-wide square, move 0.25 back against dir with jitter, and rise
        // at 0.08 to 0.16.
        RandomSource random = player.m_217043_();
        for (int i = 0; i < particles; i++) {
            double spread = 0.35;
            player.m_9236_().m_7106_(option,
                    player.m_20185_() + (random.m_188500_() - 0.5) * spread,
                    baseY,
                    player.m_20189_() + (random.m_188500_() - 0.5) * spread,
                    -dir.f_82479_ * 0.25 + (random.m_188500_() - 0.5) * 0.15,
                    0.08 + random.m_188500_() * 0.08,
                    -dir.f_82481_ * 0.25 + (random.m_188500_() - 0.5) * 0.15);
        }
    }

    /** All-direction dust ring around the feet plus the block's step sound. */
    private static void stickRing(AbstractClientPlayer player) {
        // Angles are evenly spaced with up to half a slot of jitter; particles start 0.35 out and
        // move outward at 0.16 to 0.24.
        BlockPos feet = BlockPos.m_274561_(player.m_20185_(), player.m_20186_() - 0.2, player.m_20189_());
        BlockState state = player.m_9236_().m_8055_(feet);
        RandomSource random = player.m_217043_();
        if (!state.m_60795_()) {
            BlockParticleOption option = new BlockParticleOption(ParticleTypes.f_123794_, state);
            for (int i = 0; i < STICK_DUST; i++) {
                double angle = (i + random.m_188500_() * 0.5) / STICK_DUST * Math.PI * 2;
                double ux = Math.cos(angle), uz = Math.sin(angle);
                double out = 0.16 + random.m_188500_() * 0.08;
                player.m_9236_().m_7106_(option,
                        player.m_20185_() + ux * 0.35, player.m_20186_() + 0.05, player.m_20189_() + uz * 0.35,
                        ux * out, 0.03 + random.m_188500_() * 0.04, uz * out);
            }
            player.m_5496_(state.m_60827_().m_56779_(), 0.9f, 0.75f);
        }
        // This sound plays even when no dust is shown.
        player.m_5496_(SoundEvents.f_11678_, 0.7f, 0.8f);
    }

    /**
     * Streaks start half a block behind, spread up to 0.55 to either side, at heights 0.4 to 1.6,
     * moving along dir.
     */
    private static void streaks(AbstractClientPlayer player, Vec3 dir) {
        RandomSource random = player.m_217043_();
        Vec3 side = new Vec3(-dir.f_82481_, 0, dir.f_82479_);
        for (int i = 0; i < STREAKS_PER_TICK; i++) {
            double lateral = (random.m_188500_() - 0.5) * 1.1;
            player.m_9236_().m_7106_(LinggangoParticles.ROLL_STREAK.get(),
                    player.m_20185_() - dir.f_82479_ * 0.5 + side.f_82479_ * lateral,
                    player.m_20186_() + 0.4 + random.m_188500_() * 1.2,
                    player.m_20189_() - dir.f_82481_ * 0.5 + side.f_82481_ * lateral,
                    dir.f_82479_, 0, dir.f_82481_);
        }
    }

    /**
     * Base gate for every move; requires synced and no WINDED effect.
     */
    private static boolean able(LocalPlayer player) {
        return player.m_6084_() && !player.m_5833_() && synced
                && !player.m_21023_(StatusEffects.WINDED.get())
                && player.m_20202_() == null && !player.m_21255_() && !player.m_5803_();
    }

    /** Falling or jumping, not swimming, climbing or in creative flight. */
    private static boolean airborne(LocalPlayer player) {
        return !player.m_20096_() && !player.m_20069_() && !player.m_20077_()
                && !player.m_6147_() && !player.m_150110_().f_35935_;
    }

    /**
     * A dash needs a free charge, no running dodge or charge, and RollTuning.fed.
     */
    private static boolean canDash(Minecraft mc, LocalPlayer player) {
        return able(player) && charges(mc) > 0 && !isDodging(mc) && !isCharging()
                && !player.m_20069_() && !player.m_20077_()
                && !player.m_6067_()
                && RollTuning.fed(player);
    }

    /**
     * An air step also needs to be airborne with steps left this airtime.
     */
    private static boolean canAirStep(Minecraft mc, LocalPlayer player) {
        return able(player) && charges(mc) > 0 && !isDodging(mc) && !isCharging()
                && airborne(player) && airSteps < RollTuning.airSteps(player)
                && RollTuning.fed(player);
    }

    /**
     * Unlike canDash it ignores isDodging, so a roll can chain or upgrade while a move is running.
     */
    private static boolean canRollAgain(Minecraft mc, LocalPlayer player) {
        return able(player) && charges(mc) > 0 && !isCharging()
                && RollTuning.rolls(player)
                && !player.m_20069_() && !player.m_20077_()
                && !player.m_6067_()
                && RollTuning.fed(player);
    }

    /**
     * A charge needs an owned technique off cooldown and a grounded player; it uses no charge.
     */
    private static boolean canCharge(Minecraft mc, LocalPlayer player) {
        return able(player) && RollTuning.hasTechnique(player) && techniqueCooldownLeft <= 0
                && player.m_20096_() && !player.m_20069_() && !player.m_20077_()
                && RollTuning.fed(player);
    }

    private static void send(int kind, Vec3 dir) {
        send(kind, dir, 0);
    }

    /**
     * Only the horizontal direction is sent, as floats, with the charge power or 0.
     */
    private static void send(int kind, Vec3 dir, double chargeScale) {
        RollNetwork.CHANNEL.sendToServer(new RollNetwork.C2SDodgePacket(kind,
                (float) dir.f_82479_, (float) dir.f_82481_, (float) chargeScale));
    }

    /**
     * Unit +z turned by the negated yaw through m_82524_.
     */
    static Vec3 facing(LocalPlayer player) {
        return new Vec3(0, 0, 1).m_82524_((float) Math.toRadians(-player.m_146908_()));
    }

    /**
     * Null when there is no movement input. Normalizing keeps diagonals at unit length: forward 1
     * and strafe 1 give (0.707, 0, 0.707) before turning by yaw.
     */
    private static Vec3 inputDirection(LocalPlayer player) {
        float forward = player.f_108618_.f_108567_;
        float strafe = player.f_108618_.f_108566_;
        if (forward == 0 && strafe == 0) return null;
        return new Vec3(strafe, 0, forward).m_82541_()
                .m_82524_((float) Math.toRadians(-player.m_146908_()));
    }

    @SubscribeEvent
    public static void onComputeFov(ViewportEvent.ComputeFov event) {
        // Only scales when the configured fov is in use.
        if (!event.usedConfiguredFov()) return;
        float partial = (float) event.getPartialTick();
        // The wider of this class's eased scale and Momentum's wins; scales within 0.001 of 1 are
        // skipped.
        float scale = Math.max(Mth.m_14179_(partial, prevFov, fov), Momentum.fov(partial));
        if (Math.abs(scale - 1f) > 1e-3f) event.setFOV(event.getFOV() * scale);
    }

    /**
     * The step height is restored before stepRaised is cleared; every other field goes back to its
     * starting value so the next session starts unsynced and idle.
     */
    @SubscribeEvent
    public static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
        // put the step height back before clearing the flag
        if (event.getPlayer() != null) restoreStep(event.getPlayer());
        synced = false;

        costs.clear();
        rechargeProgress = 0;
        techniqueCooldownLeft = 0;
        dodgingUntil = 0;
        rollingUntil = 0;
        chargeStart = Long.MIN_VALUE;
        chargeKind = -1;
        lastDodgeEnd = Long.MIN_VALUE;
        carry = 0;
        wasSlideDown = false;
        dashStartTick = Long.MIN_VALUE;
        dashLength = 1;
        skid = Vec3.f_82478_;
        pressTick = Long.MIN_VALUE;
        upgraded = false;
        pendingRollAt = Long.MIN_VALUE;
        rollEndTick = Long.MIN_VALUE;
        stepRaised = false;
        stepUntil = 0;
        holdArmed = false;
        wasDown = false;
        wasJumpDown = false;
        wasOnGround = true;
        ready = false;
        readyClip = false;
        readySince = 0;
        airPressTick = Long.MIN_VALUE;
        maxFall = 0;
        airSteps = 0;
        collisionTicks = 0;
        moveKind = -1;
        moveProfile = new double[0];
        fov = 1f;
        prevFov = 1f;
    }

    /** Kept behind a small class so the mod runs without Better Combat installed. */
    private static final class BetterCombatHooks {
        /**
         * Cancels only while Better Combat reports upswing ticks left.
         */
        static void cancelUpswing(Minecraft mc) {
            MinecraftClient_BetterCombat accessor = (MinecraftClient_BetterCombat) mc;
            if (accessor.getUpswingTicks() > 0) accessor.cancelUpswing();
        }
    }
}
