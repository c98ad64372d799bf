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
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Low strafing run: the dragon lines up on a fixed heading through the target, flies a low straight pass
 * breathing fire along the ground beneath its track, then climbs out. Each player is hit at most once.
 */
public class StrafePhase extends MovePhase {

    private static final double HALF = 28;
    private static final float ALTITUDE = 9;
    private static final double STRIP = 2.6;   // Radius of the burning strip around each rake point.
    private static final int LINEUP = 110;     // Ticks allowed for lining up before the pass starts anyway.
    private static final int EXIT = 20;        // Ticks of climb-out after the pass.

    /**
     * Lets each player take damage only once per strafe run, even if every rake tick touches them.
     */
    private final Set<UUID> struck = new HashSet<>();
    @Nullable private UUID target;
    @Nullable private Vec3 start;   // Where the pass begins.
    @Nullable private Vec3 dir;     // The fixed heading of the pass, set once at lineup.
    @Nullable private Vec3 destination; // Flight target while lining up and during the climb-out.
    /**
     * Set in plan before any use, since plan always runs on the first server tick.
     */
    private double floor;           // Ground height at the aimed point.
    private double travelled;
    private int running;            // 0 lining up, >=1 crossing.
    private int exiting;            // 0 still crossing, >=1 exiting.
    // Ticks at which the pass and the climb-out began, for the breath animation.
    private int runAt = -1;
    private int exitAt = -1;

    public StrafePhase(EnderDragon dragon) {
        super(dragon);
    }

    @Override
    public EnderDragonPhase<StrafePhase> m_7309_() {
        return DragonMoves.STRAFE;
    }

    @Override
    public void m_7083_() {
        super.m_7083_();
        this.struck.clear();
        this.target = null;
        this.start = null;
        this.dir = null;
        this.destination = null;
        this.travelled = 0;
        this.running = 0;
        this.exiting = 0;
        this.runAt = -1;
        this.exitAt = -1;
    }

    /** 1 = crossing starts, anything else = exit climb starts. */
    @Override
    public void sync(int flag) {
        if (flag == 1) this.runAt = tick;
        else this.exitAt = tick;
    }

    @Override
    public void animate(float time, DragonAnim out) {
        if (runAt < 0) return;
        // Layers `breath_air` on top during the crossing, fading in at the start and out at the exit.
        float weight = DragonPose.ramp(time, runAt, runAt + 6f);
        if (exitAt >= 0) weight *= 1f - DragonPose.ramp(time, exitAt, exitAt + 8f);
        if (weight > 0f) out.add("breath_air", time - runAt, weight);
    }

    public void setup(UUID player) {
        this.target = player;
    }

    @Override
    protected void serverTick() {
        if (!(f_31176_.m_9236_() instanceof ServerLevel level)) return;
        ServerPlayer prey = player(target);
        // The pass is planned once, on the first tick. Afterwards a lost target does not stop the
        // pass.
        if (start == null) {
            if (prey == null) { finish(); return; }
            plan(prey);
        }
        if (exiting > 0) {
            if (++exiting > EXIT) {
                // The outcome counts as a hit only if the original target is still present and was
                // struck.
                resolve(prey, DragonBrain.Move.STRAFE, prey != null && struck.contains(prey.m_20148_()));
                finish();
            }
            return;
        }
        if (running == 0) {
            // Starts the pass within 8 blocks of the start point, or after LINEUP ticks, even if
            // off position.
            if (f_31176_.m_20182_().m_82554_(start) < 8 || tick > LINEUP) {
                running = 1;
                DragonNetwork.sync(f_31176_, DragonMoves.STRAFE, 1);
                Vec3 from = new Vec3(start.f_82479_, floor, start.f_82481_);
                // The warning line covers the full 56-block pass at the aimed ground height,
                // starting from where the pass was planned to begin, not from where the dragon
                // actually is.
                Vec3 to = from.m_82549_(dir.m_82490_(HALF * 2));
                DragonNetwork.line(level, from, to, 26); // A warning you can read before you are in it.
                DragonMoves.sound(f_31176_, f_31176_.m_20182_(), SoundEvents.f_11894_, 8f, 1f);
                DragonMoves.sound(f_31176_, f_31176_.m_20182_(), SoundEvents.f_11705_, 6f, 0.4f);
            }
            return;
        }
        running++;

        // Glide along the heading, easing toward the pass altitude above the aimed ground.
        double speed = DragonConfig.d(DragonConfig.STRAFE_SPEED);
        double reach = 0.2;
        // Closes 20% of the height gap each tick, so it approaches pass altitude smoothly and
        // never snaps.
        double y = Mth.m_14139_(reach, f_31176_.m_20186_(), floor + ALTITUDE);
        glide(new Vec3(dir.f_82479_ * speed, y - f_31176_.m_20186_(), dir.f_82481_ * speed));
        f_31176_.m_146922_(DragonMoves.yawTo(f_31176_, f_31176_.m_20182_().m_82549_(dir)));
        f_31176_.f_31085_ = 0;

        travelled += speed;
        // Rakes every other tick. Within a rake, running counts 4 and 6 as further divisors, so
        // impacts land every 4 ticks and puddles every 6.
        if (running % 2 == 0) rake(level);
        // Crossed the arena: begin the exit climb.
        if (travelled >= HALF * 2 + 6) {
            exiting = 1;
            DragonNetwork.sync(f_31176_, DragonMoves.STRAFE, 2);
            // Out along the heading, then up.
            destination = f_31176_.m_20182_().m_82549_(dir.m_82490_(HALF + 2)).m_82520_(0, 24, 0);
        }
    }

    private void plan(ServerPlayer prey) {
        Vec3 aim = aim(prey, 30);
        // Fly along the target's movement if it is moving; otherwise toward it, or across it at random.
        DragonBrain brain = brain();
        DragonBrain.Read read = brain == null ? null : brain.read(prey);
        Vec3 flight;
        // A target moving faster than 0.12 is flown along its horizontal velocity.
        if (read != null && read.speed > 0.12) flight = new Vec3(read.vel.f_82479_, 0, read.vel.f_82481_).m_82541_();
        else {
            Vec3 toward = new Vec3(aim.f_82479_ - f_31176_.m_20185_(), 0, aim.f_82481_ - f_31176_.m_20189_());
            // With the target nearly straight under the dragon, the current facing is used so
            // there is no zero-length normalise. A coin flip turns the heading 90 degrees to fly
            // across the target.
            flight = toward.m_82556_() < 1 ? DragonMoves.facing(f_31176_) : toward.m_82541_();
            if (f_31176_.m_217043_().m_188499_()) flight = new Vec3(-flight.f_82481_, 0, flight.f_82479_);
        }
        // Make sure the pass heads toward the aimed point rather than away from it.
        Vec3 ahead = new Vec3(aim.f_82479_ - f_31176_.m_20185_(), 0, aim.f_82481_ - f_31176_.m_20189_());
        // A negative dot product means the heading points away from the aim, so it is reversed.
        if (ahead.m_82526_(flight) < 0) flight = flight.m_82490_(-1);

        this.dir = flight;
        // The pass holds its height over the ground at the aimed point, not under the dragon.
        this.floor = DragonMoves.floor(f_31176_.m_9236_(), aim.f_82479_, aim.f_82481_);
        // Start half the pass length before the aimed point, at pass altitude.
        this.start = new Vec3(aim.f_82479_ - flight.f_82479_ * HALF, floor + ALTITUDE, aim.f_82481_ - flight.f_82481_ * HALF);
        this.destination = this.start;
    }

    private void rake(ServerLevel level) {
        // The fire lands a few blocks ahead of the body along the heading.
        double dx = f_31176_.m_20185_() + dir.f_82479_ * 4.0;
        double dz = f_31176_.m_20189_() + dir.f_82481_ * 4.0;
        // No fire and no hits over open air.
        if (!DragonMoves.solidFloor(level, dx, dz)) return;
        double ground = DragonMoves.floor(level, dx, dz);

        if (running % 4 == 0) DragonNetwork.impact(level, new Vec3(dx, ground, dz), 2.2f, 1);
        if (running % 6 == 0) {
            DragonMoves.puddle(f_31176_, new Vec3(dx, ground, dz), 1.6f, 60, 1);
            DragonMoves.sound(f_31176_, new Vec3(dx, ground, dz), SoundEvents.f_11874_, 3f, 0.6f);
        }

        float dmg = DragonConfig.f(DragonConfig.STRAFE_DAMAGE);
        for (ServerPlayer p : fighters()) {
            if (struck.contains(p.m_20148_())) continue;
            double ex = p.m_20185_() - dx;
            double ez = p.m_20189_() - dz;
            if (ex * ex + ez * ez > STRIP * STRIP) continue;
            // Within 3.5 blocks vertically of the burning ground.
            if (Math.abs(p.m_20186_() - ground) > 3.5) continue; // Too far above or below the fire.
            struck.add(p.m_20148_());
            if (dmg > 0) p.m_6469_(DragonMoves.breath(f_31176_), dmg);
            p.m_20254_(3);
        }
    }

    @Override
    @Nullable
    public Vec3 m_5535_() {
        // Flies to the destination while lining up and climbing out; the crossing is steered by glide.
        return (running != 0 && exiting <= 0) ? null : destination;
    }

    @Override public float m_7072_() { return 1.6f; }
    @Override public float m_7089_() { return 0.6f; }

    @Override
    public void pose(float time, DragonPose out) {
        // Wings and head lower as the dragon comes down near pass altitude over the ground.
        double above = f_31176_.m_20186_() - DragonMoves.floor(f_31176_.m_9236_(), f_31176_.m_20185_(), f_31176_.m_20189_());
        float fold = DragonPose.ease(1f - DragonPose.ramp((float) above, ALTITUDE + 2f, ALTITUDE + 12f));
        out.wings(fold, 0.1f, -0.6f, 0.4f);
        out.head(fold, 0.8f, 0.35f);
    }
}
