package com.wellevo.linggango.linggango_tweaks.dragon;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.enderdragon.phases.EnderDragonPhase;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.BaseFireBlock;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

// The boss laser: charges while aiming at the target, then fires a steered beam from the mouth, with side beams fanning out
// in later stages.
public class BeamPhase extends MovePhase {

    private static final int CHARGE = 30;
    private static final int AFTER = 16;
    private static final double RANGE = 72.0;
    private static final double WIDTH = 1.8;
    private static final double SIDE_WIDTH = 1.4;
    private static final float TURN = 1.6f;
    /**
     * With SURGE 20 the width peaks on firing ticks 20, 40, 60 and decays over about three ticks
     * after each.
     */
    private static final int SURGE = 20; // ticks per width surge
    private static final int FAN_AT = 22; // ticks into firing when the side beams' warning starts
    private static final int FAN_WARN = 14;
    // Spike eruptions under the beam's end: how often, and their delay.
    private static final int ERUPT_EVERY = 5;
    private static final int ERUPT_DELAY = 18;
    // Side beam angles (degrees) by stage.
    private static final double[][] FANS = {{}, {-24, 24}, {-44, -22, 22, 44}};
    // Render slots for the side beams' warning lines.
    private static final int[] WARN_SLOTS = {1, 2, 6, 7};

    private final Set<UUID> burned = new HashSet<>();
    @Nullable
    private UUID target;
    // Current beam heading: aimed during the charge, only steered while firing.
    @Nullable
    private Vec3 dir;
    @Nullable
    private DragonHazards.Tally spikes;
    private boolean ground;

    public BeamPhase(EnderDragon dragon) {
        super(dragon);
    }

    public EnderDragonPhase<BeamPhase> m_7309_() {
        return DragonMoves.BEAM;
    }

    @Override
    public void m_7083_() {
        super.m_7083_();
        burned.clear();
        target = null;
        dir = null;
    }

    public void setup(UUID target) {
        this.target = target;
        // Decided once at setup: a dragon that starts grounded stays planted for the whole beam.
        ground = DragonMoves.grounded(f_31176_);
        spikes = new DragonHazards.Tally(f_31176_, null, DragonBrain.Move.LASER);
    }

    // Fight stage clamped to 0..2.
    private int stage() {
        return Mth.m_14045_(DragonMoves.stage(f_31176_), 0, 2);
    }

    private int fireTicks() {
        // Later stages fire longer; for example a configured 60 ticks becomes 100 at stage 2.
        return DragonConfig.i(DragonConfig.BEAM_TICKS) + 20 * stage();
    }

    @Override
    protected void serverTick() {
        if (!(f_31176_.m_9236_() instanceof ServerLevel level)) {
            return;
        }
        if (ground) {
            stand();
        }
        ServerPlayer player = player(target);
        // The beam is emitted from the mouth.
        Vec3 mouth = DragonMoves.mouth(f_31176_);
        int fire = fireTicks();
        // The charge runs from tick 1 to CHARGE; losing the target here cancels the move, but once
        // firing the beam keeps its last heading.
        if (tick <= CHARGE) {
            if (player == null) {
                finish();
                return;
            }
            // Aim at the player's body, not the feet.
            Vec3 aim = player.m_20182_().m_82520_(0, 0.9, 0);
            DragonMoves.face(f_31176_, aim, 8.0f);
            dir = aim.m_82546_(mouth).m_82541_();
            if (tick == 1) {
                DragonMoves.sound(f_31176_, mouth, SoundEvents.f_11736_, 8.0f, 0.5f);
                DragonMoves.sound(f_31176_, mouth, SoundEvents.f_12001_, 8.0f, 0.5f);
                DragonNetwork.charge(f_31176_, 2.4f, 32);
            }
            // Rising charge cue.
            if (tick % 8 == 4) {
                // Pitch climbs with the charge, from 0.6 toward 1.6 at tick CHARGE.
                DragonMoves.sound(f_31176_, mouth, SoundEvents.f_11737_, 6.0f, 0.6f + tick / (float) CHARGE);
            }
            if (tick == CHARGE) {
                // The last warning line is drawn wider.
                DragonNetwork.trackLine(f_31176_, 3, mouth, end(level, mouth, dir), 8);
                DragonMoves.sound(f_31176_, mouth, SoundEvents.f_12210_.m_203334_(), 6.0f, 0.5f);
            } else if (tick % 2 == 1) {
                DragonNetwork.trackLine(f_31176_, 3, mouth, end(level, mouth, dir), 4);
            }
            return;
        }
        // Firing starts on the tick after CHARGE; the heading set during the charge is required.
        if (dir == null) {
            finish();
            return;
        }
        int firing = tick - CHARGE;
        if (firing <= fire) {
            if (player != null) {
                Vec3 headSpot = player.m_20182_().m_82520_(0, 0.9, 0);
                dir = steer(dir, headSpot.m_82546_(mouth), TURN + 0.35f * stage());
            }
            // Body turns to follow the beam's heading.
            f_31176_.m_146922_(DragonMoves.yawTo(f_31176_, f_31176_.m_20182_().m_82520_(dir.f_82479_, 0, dir.f_82481_)));
            // Cleared every firing tick so the vanilla dragon turn does not fight the beam's yaw.
            f_31176_.f_31085_ = 0;
            Vec3 end = end(level, mouth, dir);
            // Beam width: ramps in, fades out over the last 6 ticks, and surges every SURGE ticks.
            float swell = Math.min(1, firing / 4f) * (firing > fire - 6 ? (fire - firing) / 6f : 1);
            // Equals 1 on a surge tick and about 0.37 three ticks later.
            float surge = (float) Math.exp(-(firing % SURGE) / 3.0);
            float width = (0.35f + 0.65f * swell) * (1.3f + 0.35f * surge);
            DragonNetwork.beam(f_31176_, end, width);
            if (firing == 1) {
                DragonMoves.sound(f_31176_, mouth, SoundEvents.f_215771_, 8.0f, 0.7f);
                DragonMoves.sound(f_31176_, mouth, SoundEvents.f_11739_, 8.0f, 0.5f);
            }
            if (firing % SURGE == 0) {
                // Each surge: a cue at the beam's end and one at the mouth.
                DragonMoves.sound(f_31176_, end, SoundEvents.f_11913_, 4.0f, 0.5f);
                DragonMoves.sound(f_31176_, mouth, SoundEvents.f_11739_, 5.0f, 0.7f);
            }
            if (firing % 8 == 1) {
                DragonMoves.sound(f_31176_, end, SoundEvents.f_11705_, 4.0f, 0.5f);
            }
            if (firing % 4 == 0) {
                burn(mouth, end, WIDTH);
            }
            // Every third tick, scar and ignite the spot the beam hits.
            if (firing % 3 == 0) {
                DragonNetwork.scar(level, end, 0, 1.8f, 0.0f, 0, 110);
                ignite(level, end);
            }
            if (firing % ERUPT_EVERY == 0) {
                erupt(level, end);
            }
            fan(level, mouth, firing, fire, width);
            return;
        }
        // Waits AFTER ticks past the beam before scoring; whether the target was burned at any
        // time decides the outcome.
        if (firing >= fire + AFTER) {
            // Side beams stop 4 ticks before the main beam ends so they never outlast its fade.
            resolve(player, DragonBrain.Move.LASER, player != null && burned.contains(player.m_20148_()));
            finish();
        }
    }

    // Side beams in later stages: dashed warning lines for FAN_WARN ticks, then the beams themselves.
    private void fan(ServerLevel level, Vec3 mouth, int firing, int fire, float width) {
        double[] angles = FANS[stage()];
        int t = firing - FAN_AT;
        // The side beams need a heading and FAN_AT ticks of firing.
        if (angles.length == 0 || dir == null || t < 0 || firing > fire - 4) {
            return;
        }
        if (t == FAN_WARN) {
            DragonMoves.sound(f_31176_, mouth, SoundEvents.f_215771_, 6.0f, 0.9f);
            DragonMoves.sound(f_31176_, mouth, SoundEvents.f_11736_, 6.0f, 0.8f);
        }
        for (int k = 0; k < angles.length; k++) {
            Vec3 aside = turn(dir, Math.toRadians(angles[k]));
            Vec3 end = end(level, mouth, aside);
            if (t < FAN_WARN) {
                if (t % 2 == 0) {
                    DragonNetwork.trackLine(f_31176_, WARN_SLOTS[k], mouth, end, 4);
                }
                continue;
            }
            // Side beams use render slots 1 and up; slot 0 is taken by the main beam.
            DragonNetwork.beam(f_31176_, end, width * 0.8f, 0, 0, k + 1);
            if (firing % 4 == 0) {
                burn(mouth, end, SIDE_WIDTH);
            }
        }
    }

    // Rotate a vector about the up axis.
    private static Vec3 turn(Vec3 dir, double rad) {
        double cos = Math.cos(rad);
        double sin = Math.sin(rad);
        // The vertical component is kept, so side beams share the main beam's pitch.
        return new Vec3(dir.f_82479_ * cos - dir.f_82481_ * sin, dir.f_82480_,
                dir.f_82481_ * cos + dir.f_82479_ * sin);
    }

    // Turn toward the desired heading, capped at maxDeg per call. Exact lock once within the cap.
    private static Vec3 steer(Vec3 from, Vec3 toward, float maxDeg) {
        // A near-zero desired vector has no direction, so the current heading is kept.
        if (toward.m_82556_() < 1e-4) {
            return from;
        }
        Vec3 want = toward.m_82541_();
        // Clamped because rounding can push the dot product of unit vectors just outside acos's
        // range.
        double angle = Math.acos(Mth.m_14008_(from.m_82526_(want), -1, 1));
        double cap = Math.toRadians(maxDeg);
        if (angle <= cap) {
            return want;
        }
        // Blends by the fraction of the angle allowed this call and renormalises; for example a 10
        // degree gap with a 2 degree cap mixes 80% old and 20% new.
        return from.m_82490_(1 - cap / angle).m_82549_(want.m_82490_(cap / angle)).m_82541_();
    }

    private Vec3 end(ServerLevel level, Vec3 mouth, Vec3 dir) {
        Vec3 raw = mouth.m_82549_(dir.m_82490_(RANGE));
        // Start past the body so the beam never ends at the dragon's own skin.
        BlockHitResult hit = level.m_45547_(
                new ClipContext(mouth.m_82549_(dir.m_82490_(3.0)), raw, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, f_31176_));
        // With no block hit, the beam runs its full RANGE.
        return hit.m_6662_() == HitResult.Type.MISS ? raw : hit.m_82450_();
    }

    // Sets one fire block at the beam's end if the spot is air and can hold fire.
    private void ignite(ServerLevel level, Vec3 at) {
        // Nudged up 0.1 so a hit on a block's top face lands in the air cell above it.
        BlockPos pos = BlockPos.m_274561_(at.f_82479_, at.f_82480_ + 0.1, at.f_82481_);
        if (level.m_8055_(pos).m_60795_() && BaseFireBlock.m_49255_(level, pos, Direction.UP)) {
            level.m_46597_(pos, BaseFireBlock.m_49245_(level, pos));
        }
    }

    // Raises a spike under the beam's end when it is near the floor and no spike is already close.
    private void erupt(ServerLevel level, Vec3 end) {
        if (spikes == null) {
            return;
        }
        int floor = DragonMoves.floor(level, end.f_82479_, end.f_82481_);
        // Only beam ends within 1.5 blocks of the floor raise spikes, and not within 0.8 of an
        // existing one.
        if (Math.abs(end.f_82480_ - floor) > 1.5 || DragonMoves.nearSpike(level, end.f_82479_, end.f_82481_, 0.8)) {
            return;
        }
        DragonHazards.lance(f_31176_, new Vec3(end.f_82479_, floor, end.f_82481_), 1, 3 + f_31176_.m_217043_().m_188501_() * 2,
                ERUPT_DELAY, spikes);
    }

    // Damages and ignites fighters within halfWidth of the beam segment.
    private void burn(Vec3 mouth, Vec3 end, double halfWidth) {
        float damage = DragonConfig.f(DragonConfig.BEAM_DAMAGE);
        for (ServerPlayer player : fighters()) {
            Vec3 spot = player.m_20182_().m_82520_(0, 0.9, 0);
            if (DragonMoves.segment(spot, mouth, end) > halfWidth) {
                continue;
            }
            // Only hits that register count as burned; fire is set even when damage is off or
            // blocked.
            if (damage > 0 && player.m_6469_(DragonMoves.breath(f_31176_), damage)) {
                burned.add(player.m_20148_());
            }
            player.m_20254_(4);
        }
    }

    @Override
    public void animate(float time, DragonAnim out) {
        // The clip holds at frame 0 through the charge, then spans frames 0 to 90 over the firing
        // ticks.
        out.play(grounded() ? "laser" : "laser_air", DragonAnim.map(time, 0, 0, CHARGE, CHARGE, CHARGE + fireTicks(), 90));
    }

    // Wings unfold and the head rises over the charge, easing back after firing.
    @Override
    public void pose(float time, DragonPose out) {
        int fire = fireTicks();
        float coil = DragonPose.ease(DragonPose.ramp(time, 0, CHARGE));
        float release = 1 - DragonPose.ramp(time, CHARGE + fire, CHARGE + fire + AFTER);
        // Shudder while firing.
        float shiver = time > CHARGE && time < CHARGE + fire ? 0.04f * Mth.m_14031_(time * 2.6f) : 0;
        if (grounded()) {
            out.stand(1).unfold(coil * release, 0.8f, 0.35f, -0.6f);
        } else {
            out.wings(coil * release, 0.8f, 0.35f, -0.6f);
        }
        out.head(release, Mth.m_14179_(coil, 0.2f, 0.95f) + shiver, Mth.m_14179_(coil, 0, -0.25f));
    }
}
