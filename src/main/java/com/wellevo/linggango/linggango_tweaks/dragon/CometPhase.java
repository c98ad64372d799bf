/*
 * Runs the dragon's comet attack as a server-side state machine that moves through RISE, AIM, DIVE
 * and WAVE in that order, with `since` counting ticks within the current stage and `tick` serving
 * as the phase-wide clock. RISE flies toward a point above and behind the target player, and AIM
 * then picks a floor mark under them and locks it. DIVE glides toward the mark and ends either in
 * an impact or, if a spike is in the way, in a crash. WAVE grows a ring outward from the mark. The
 * stage changes reach clients through `DragonNetwork.sync`, and `animate` and `pose` read the
 * resulting `aimAt` and `diveAt` ticks.
 */
package com.wellevo.linggango.linggango_tweaks.dragon;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.enderdragon.phases.EnderDragonPhase;
import net.minecraft.world.level.levelgen.feature.SpikeFeature;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Comet dive: the dragon climbs above and away from one player, tracks a mark on the
 * floor beneath them, then plunges onto it and sends a shock wave outward.
 * <p>
 * If an End spike stands in the dive path she crashes into it instead and is stunned
 * for longer. The impact damages and launches players by how close they are to the
 * mark; the expanding wave hits grounded players that the impact missed.
 */
public class CometPhase extends MovePhase {
    /**
     * RISE caps the climb in ticks; TRACK is the number of ticks the mark follows the player, and
     * LOCK is how long it stays fixed before the dive.
     */
    private static final int RISE = 70;
    private static final int TRACK = 30;
    private static final int LOCK = 20;
    private static final int MAX_DIVE = 60;
    /**
     * During the climb the dragon aims for a point AWAY blocks horizontally beyond the player, on
     * the side opposite the dragon, and HEIGHT blocks above the player.
     */
    private static final double AWAY = 48.0;
    private static final double HEIGHT = 34.0;
    /**
     * HEAD is the distance ahead along the dive direction at which spike collisions are tested.
     */
    private static final double HEAD = 6.0;
    private static final double WAVE_SPEED = 0.9;

    private enum Stage { RISE, AIM, DIVE, WAVE }

    /**
     * Holds every player hit by the impact or the wave, so that no player takes damage twice; it
     * also decides whether the move counted as a hit on the target.
     */
    private final Set<UUID> struck = new HashSet<>();
    @Nullable private UUID target;
    private Stage stage = Stage.RISE;
    @Nullable private Vec3 point;
    @Nullable private Vec3 mark;
    /**
     * The value -1 in `aimAt` and `diveAt` means that stage has not started yet, and the animation
     * code branches on it.
     */
    private int since, aimAt = -1, diveAt = -1;
    /**
     * Records the first animation time seen once the dragon is grounded after the dive, so the
     * crash clip starts from zero; -1 means it has not been set.
     */
    private float landed = -1.0f;
    /**
     * Holds a random starting angle shared by both hazard rings, so the later ring is aligned with
     * the first.
     */
    private double spin;

    public CometPhase(EnderDragon dragon) {
        super(dragon);
    }

    public EnderDragonPhase<CometPhase> m_7309_() {
        return DragonMoves.COMET;
    }

    /**
     * Clears all per-attack state. Because `target` is cleared here, `setup` has to run after this
     * or RISE will end the phase at once.
     */
    @Override
    public void m_7083_() {
        super.m_7083_();
        struck.clear();
        target = null;
        stage = Stage.RISE;
        point = null;
        mark = null;
        since = 0;
        aimAt = diveAt = -1;
        landed = -1.0f;
    }

    public void setup(UUID uuid) {
        target = uuid;
    }

    /**
     * The sign of `code` carries the stage: a positive value marks the dive, and zero or a
     * negative value marks the aim. The server sends `-tick` when entering AIM and `tick` when
     * entering DIVE.
     */
    @Override
    public void sync(int code) {
        if (code > 0) {
            diveAt = tick;
        } else {
            aimAt = tick;
        }
    }

    @Override
    public void animate(float local, DragonAnim anim) {
        // After the dive starts, the crash clip takes priority once the dragon is grounded, then
        // the plunge clip, then the aim clip; before any of these, nothing is played here.
        if (diveAt >= 0 && grounded()) {
            if (landed < 0.0f) {
                landed = local;
            }
            anim.play("crash", local - landed);
        } else if (diveAt >= 0) {
            anim.play("plunge", local - diveAt);
        } else if (aimAt >= 0) {
            anim.play("comet_aim", local - aimAt);
        }
    }

    @Override
    protected void serverTick() {
        if (!(f_31176_.m_9236_() instanceof ServerLevel level)) {
            return;
        }
        // `since` is incremented before the switch, so the first tick of each stage sees 1.
        since++;
        ServerPlayer hero = player(target);
        switch (stage) {
            case RISE -> {
                if (hero == null) {
                    finish();
                    return;
                }
                if (tick == 1) {
                    DragonMoves.sound(f_31176_, f_31176_.m_20182_(),
                            SoundEvents.f_11894_, 16.0f, 0.45f);
                    DragonMoves.sound(f_31176_, f_31176_.m_20182_(),
                            SoundEvents.f_11880_, 8.0f, 0.5f);
                }
                // Takes the horizontal direction from the player to the dragon. When that is
                // shorter than one block, it falls back to the reverse of the dragon's facing so
                // the normalise step never divides by near zero.
                Vec3 side = new Vec3(f_31176_.m_20185_() - hero.m_20185_(), 0.0,
                        f_31176_.m_20189_() - hero.m_20189_());
                side = side.m_82556_() < 1.0 ? DragonMoves.facing(f_31176_).m_82490_(-1.0)
                        : side.m_82541_();
                point = hero.m_20182_().m_82549_(side.m_82490_(AWAY)).m_82520_(0.0, HEIGHT, 0.0);
                // The climb ends once the dragon is within 8 blocks of the point or after 70
                // ticks, whichever happens first.
                if (f_31176_.m_20182_().m_82554_(point) < 8.0 || since > RISE) {
                    stage = Stage.AIM;
                    since = 0;
                    aimAt = tick;
                    DragonNetwork.sync(f_31176_, DragonMoves.COMET, -tick);
                    DragonMoves.sound(f_31176_, f_31176_.m_20182_(), SoundEvents.f_215772_, 10.0f, 0.6f);
                }
            }
            case AIM -> aim(level, hero);
            case DIVE -> dive(level, hero);
            case WAVE -> wave(level);
        }
    }

    private void aim(ServerLevel level, @Nullable ServerPlayer hero) {
        float radius = (float) DragonConfig.d(DragonConfig.COMET_RADIUS);
        // For ticks 1 to 30 the mark is moved again only while the player is exposed and the aimed
        // spot has a solid floor. Otherwise the last valid mark is kept, and if there has never
        // been one the phase ends.
        if (since <= TRACK) {
            if (hero != null && DragonMoves.exposed(hero)) {
                Vec3 aim = aim(hero, 20.0);
                if (DragonMoves.solidFloor(level, aim.f_82479_, aim.f_82481_)) {
                    mark = new Vec3(aim.f_82479_, DragonMoves.floor(
                            level, aim.f_82479_, aim.f_82481_), aim.f_82481_);
                }
            }
            if (mark == null) {
                finish();
                return;
            }
            if (since == TRACK) {
                // The lock indicator lasts for the rest of LOCK plus the estimated flight time
                // plus 6 ticks. For example, 60 blocks at speed 3 gives hang = 20, so the duration
                // is 20 + 20 + 6 = 46.
                double hang = f_31176_.m_20182_().m_82554_(mark)
                        / DragonConfig.d(DragonConfig.COMET_SPEED);
                DragonNetwork.track(f_31176_, 0, mark, radius, true, LOCK + (int) Math.ceil(hang) + 6);
                DragonMoves.sound(f_31176_, mark, SoundEvents.f_12210_.m_203334_(), 6.0f, 0.5f);
                DragonMoves.sound(f_31176_, f_31176_.m_20182_(),
                        SoundEvents.f_11894_, 16.0f, 0.6f);
            } else if (since % 2 == 1) {
                DragonNetwork.track(f_31176_, 0, mark, radius, false, 4);
            }
        }
        if (mark != null) {
            DragonMoves.face(f_31176_, mark, 8.0f);
        }
        // The dive starts when `since` reaches 50, after 30 ticks of tracking and 20 ticks of
        // locked facing. Because AIM only exits with a mark set, `mark` is never null in DIVE or
        // WAVE.
        if (since >= TRACK + LOCK) {
            stage = Stage.DIVE;
            since = 0;
            diveAt = tick;
            DragonNetwork.sync(f_31176_, DragonMoves.COMET, tick);
            DragonMoves.sound(f_31176_, f_31176_.m_20182_(), SoundEvents.f_11886_, 10.0f, 0.5f);
            DragonMoves.sound(f_31176_, f_31176_.m_20182_(), SoundEvents.f_12558_, 8.0f, 0.4f);
        }
    }

    private void dive(ServerLevel level, @Nullable ServerPlayer hero) {
        Vec3 target = mark.m_82520_(0.0, DragonConfig.d(DragonConfig.STANCE), 0.0);
        Vec3 delta = target.m_82546_(f_31176_.m_20182_());
        double distance = delta.m_82553_();
        // The speed ramps up during the first ticks. At since=1 the factor is 0.4 + 1/6, about
        // 0.57; at since=3 it is 0.9; from since=4 on it is capped at 1.0.
        double step = DragonConfig.d(DragonConfig.COMET_SPEED)
                * Math.min(1.0, 0.4 + since / 6.0);
        Vec3 forward = distance < 0.001 ? new Vec3(0.0, -1.0, 0.0)
                : delta.m_82490_(1.0 / distance);
        Vec3 head = f_31176_.m_20182_().m_82549_(forward.m_82490_(HEAD));
        SpikeFeature.EndSpike pillar = DragonMoves.spike(level, head.f_82479_, head.f_82481_, 0.5);
        // A spike counts as hit only if it lies within 0.5 of the probe point and the probe is
        // below 2 blocks above the spike's top.
        if (pillar != null && head.f_82480_ < pillar.m_66899_() + 2.0) {
            crash(level, pillar, head, hero);
            return;
        }
        // The dive lands when the next step would reach or pass the target, or after 60 ticks
        // regardless of how far the dragon still is.
        if (distance <= step || since > MAX_DIVE) {
            impact(level, hero);
            return;
        }
        glide(forward.m_82490_(step));
        DragonMoves.face(f_31176_, mark, 20.0f);
        if (since == 1) {
            DragonNetwork.trail(f_31176_, 2, 2.4f, 0.0f, 64);
        }
    }

    /**
     * A crash reports the move as missed and stuns the dragon 30 ticks longer than a normal
     * landing does.
     */
    private void crash(ServerLevel level, SpikeFeature.EndSpike pillar, Vec3 head,
            @Nullable ServerPlayer hero) {
        DragonMoves.sound(f_31176_, head, SoundEvents.f_11913_, 8.0f, 0.5f);
        DragonMoves.sound(f_31176_, head, SoundEvents.f_11668_, 6.0f, 0.3f);
        DragonNetwork.crash(level, head, 7.0f);
        DragonHazards.collapse(f_31176_, pillar, head.f_82480_ - 2.0);
        DragonMoves.bolt(level, pillar.m_66886_() + 0.5, pillar.m_66899_(), pillar.m_66893_() + 0.5);
        resolve(hero, DragonBrain.Move.COMET, false);
        DragonMoves.ground(f_31176_, true);
        DragonMoves.go(f_31176_, DragonMoves.STUN).setup(DragonConfig.i(DragonConfig.COMET_STUN) + 30);
    }

    private void impact(ServerLevel level, @Nullable ServerPlayer hero) {
        place(mark.m_82520_(0.0, DragonConfig.d(DragonConfig.STANCE), 0.0));
        DragonMoves.ground(f_31176_, true);
        double radius = DragonConfig.d(DragonConfig.COMET_RADIUS);
        float damage = DragonConfig.f(DragonConfig.COMET_DAMAGE);
        DragonMoves.sound(f_31176_, mark, SoundEvents.f_11913_, 10.0f, 0.4f);
        DragonMoves.sound(f_31176_, mark, SoundEvents.f_11892_, 8.0f, 0.6f);
        DragonMoves.sound(f_31176_, mark, SoundEvents.f_12555_, 6.0f, 0.5f);
        DragonMoves.sound(f_31176_, mark, SoundEvents.f_11668_, 6.0f, 0.4f);
        DragonNetwork.impact(level, mark, 10.0f, 0);
        DragonNetwork.wave(level, mark, 2.0f, (float) (radius * 2.2), 0.9f);
        DragonNetwork.ring(level, mark, 3.0f, (float) radius, 2.2f);
        DragonNetwork.scar(level, mark, 0, 6.0f, 0.0f, 0, 120);
        DragonNetwork.scar(level, mark, 4, (float) radius, f_31176_.m_146908_(), 12, 120);
        // Places four bolts on the diagonals, at 45, 135, 225 and 315 degrees, each 0.6 of the
        // radius away from the mark.
        for (int i = 0; i < 4; i++) {
            double angle = i * Math.PI * 0.5 + Math.PI * 0.25;
            DragonMoves.bolt(level, mark.f_82479_ + Math.cos(angle) * radius * 0.6,
                    mark.f_82480_, mark.f_82481_ + Math.sin(angle) * radius * 0.6);
        }
        for (ServerPlayer player : fighters()) {
            double x = player.m_20185_() - mark.f_82479_;
            double z = player.m_20189_() - mark.f_82481_;
            double distance = Math.sqrt(x * x + z * z);
            // Only players inside the horizontal radius and within 8 blocks vertically are
            // affected.
            if (distance > radius || Math.abs(player.m_20186_() - mark.f_82480_) > 8.0) {
                continue;
            }
            // Damage and launch scale with closeness to the mark. With a radius of 10 and a
            // distance of 5, near is 0.5, so damage is 0.7 times the configured value and the
            // launch values are 1.3 and 0.8.
            double near = 1.0 - distance / radius;
            struck.add(player.m_20148_());
            if (damage > 0.0f) {
                player.m_6469_(DragonMoves.source(f_31176_),
                        (float) (damage * (0.4 + 0.6 * near)));
            }
            DragonMoves.launch(player, x, z, 0.6 + 1.4 * near, 0.5 + 0.6 * near);
        }
        spin = f_31176_.m_217043_().m_188500_() * Math.PI * 2.0;
        DragonHazards.ring(f_31176_, mark.m_82520_(0.0, 1.1, 0.0),
                2.0, 0.3, spin, 0.0, 16, 3, 160);
        stage = Stage.WAVE;
        since = 0;
    }

    private void wave(ServerLevel level) {
        double radius = DragonConfig.d(DragonConfig.COMET_RADIUS);
        // The crest starts 2 blocks out and grows by 0.9 each tick. With a radius of 10 it passes
        // 22 at since=23, and the wave ends there.
        double crest = 2.0 + since * WAVE_SPEED;
        stand();
        if (since == 10) {
            DragonHazards.ring(f_31176_, mark.m_82520_(0.0, 1.1, 0.0),
                    2.0, 0.45, spin + Math.PI / 32.0, 0.0, 32, 0, 130);
        }
        if (crest > radius * 2.2) {
            ServerPlayer hero = player(target);
            // The attack counts as a hit only if the target player is online and was struck by
            // either the impact or the wave.
            resolve(hero, DragonBrain.Move.COMET, hero != null && struck.contains(hero.m_20148_()));
            DragonMoves.go(f_31176_, DragonMoves.STUN).setup(DragonConfig.i(DragonConfig.COMET_STUN), true);
            return;
        }
        float damage = DragonConfig.f(DragonConfig.COMET_DAMAGE) * 0.3f;
        for (ServerPlayer player : fighters()) {
            if (!player.m_20096_() || Math.abs(player.m_20186_() - mark.f_82480_) > 3.0) {
                continue;
            }
            double x = player.m_20185_() - mark.f_82479_;
            double z = player.m_20189_() - mark.f_82481_;
            // A player is hit when within 1.3 blocks of the crest. `struck.add` returns false for
            // anyone already hit, which skips those players.
            if (Math.abs(Math.sqrt(x * x + z * z) - crest) > 1.3 || !struck.add(player.m_20148_())) {
                continue;
            }
            if (damage > 0.0f) {
                player.m_6469_(DragonMoves.source(f_31176_), damage);
            }
            DragonMoves.launch(player, x, z, 0.7, 0.45);
        }
    }

    @Override
    public boolean grounded() {
        // The dragon counts as grounded throughout WAVE as well as whenever the parent phase says
        // so.
        return stage == Stage.WAVE || super.grounded();
    }

    @Override
    @Nullable
    public Vec3 m_5535_() {
        // A point is returned only during RISE; in every later stage this returns null.
        return stage == Stage.RISE ? point : null;
    }

    @Override
    public float m_7072_() {
        return 1.8f;
    }

    @Override
    public float m_7089_() {
        return 0.6f;
    }

    @Override
    public void pose(float local, DragonPose pose) {
        // After landing, the wings and head hold unfolded until 40 ticks past the dive start, then
        // fold back over the next 20 ticks.
        if (diveAt >= 0 && grounded()) {
            float t = DragonPose.ramp(local, diveAt + 40.0f, diveAt + 60.0f);
            float fold = 1.0f - t;
            pose.stand(1.0f).unfold(fold, -0.4f, -0.3f, 0.5f);
            pose.head(fold, 0.5f, 0.45f);
            return;
        }
        if (diveAt >= 0) {
            float t = DragonPose.ease(DragonPose.ramp(local, diveAt, diveAt + 4.0f));
            pose.wings(t, 0.1f, -1.05f, 1.0f);
            pose.head(t, 0.95f, 0.5f);
            pose.legs(t, 1.3f, 0.6f, 0.9f, 1.3f, 0.6f, 0.9f);
            return;
        }
        if (aimAt >= 0) {
            float t = DragonPose.ease(DragonPose.ramp(local, aimAt, aimAt + 8.0f));
            float shake = 0.05f * Mth.m_14031_(local * 1.7f);
            pose.wings(t, 0.95f + shake, 0.45f, -0.75f);
            pose.head(t, 0.8f + shake, -0.6f);
            return;
        }
        float breath = Mth.m_14031_(local * 0.6f);
        pose.wings(DragonPose.ramp(local, 0.0f, 6.0f),
                0.45f + 0.6f * breath, 0.1f, -0.4f - 0.4f * breath);
    }

}
