/*
 * Runs the meteor storm as a tick-driven state machine. While calling is 0, the dragon flies to a
 * perch 38 above the arena centre. open then fixes the storm length, volley count and rain total
 * from the brain's stage and the METEOR_COUNT config, and opens the sky tear. After a 25-tick
 * wind-up, each tick may add a share of rain, a lightning strike or an aimed pattern on fighters
 * taken in turn, and then a finale fires and the move winds down. Every meteor passes through
 * ground to find a legal floor spot and through drop to be launched from near the tear.
 */
package com.wellevo.linggango.linggango_tweaks.dragon;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.enderdragon.phases.EnderDragonPhase;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Meteor storm: the dragon climbs to a perch above the arena, opens a tear in the sky and rains
 * meteors on the floor, with aimed patterns on the fighters and a closing finale.
 */
public class MeteorPhase extends MovePhase {
    /** Height of the tear above the arena floor. */
    static final double SKY = 74.0;
    /**
     * Passed to DragonNetwork.sky together with the tear position and the storm's duration.
     */
    static final float TEAR = 34.0F;
    /** Height of the perch above the arena centre. */
    private static final double HEIGHT = 38;
    /**
     * Tick limit for the climb; past it the storm opens even if the perch was never reached.
     */
    private static final int CLIMB = 110;
    /**
     * Wind-up after opening: because open sets calling to 1, t = calling - OPEN reaches 0 and the
     * salvo fires 25 ticks after the opening tick.
     */
    private static final int OPEN = 26;
    /**
     * Base fall time of aimed meteors; it is also the lead handed to aim, which caps its
     * prediction at six ticks.
     */
    private static final int FALL = 30;
    /**
     * Volley period: patterns fire at t = 22, 66, 110 and so on, while t / BEAT is under volleys;
     * the big centre meteor of closing also falls over this many ticks.
     */
    private static final int BEAT = 44;
    /**
     * Tail after the finale: the move ends at t = storm + FALL + 16 + AFTER, which is 86 ticks
     * after the finale.
     */
    private static final int AFTER = 40;
    /** Meteors in the opening salvo. */
    private static final int SALVO = 6;

    @Nullable
    private Vec3 perch;
    @Nullable
    private Vec3 tear;
    /**
     * 0 while climbing; from open onward it counts ticks since opening, starting at 1.
     */
    private int calling;
    /**
     * Tick at which the summon animation started, set by sync; -1 means it has not started.
     */
    private int calledAt = -1;
    /**
     * storm, rain and volleys are written only by open, which always runs before any tick that
     * reads them.
     */
    private int storm;
    private int rain;
    /**
     * Counts rain meteors requested, hits and misses alike, and drives the every-sixth-is-big
     * cadence.
     */
    private int rained;
    private int volleys;
    /** Round-robin across the fighters for the aimed patterns. */
    private int turn;

    public MeteorPhase(EnderDragon dragon) {
        super(dragon);
    }

    @Override
    public EnderDragonPhase<MeteorPhase> m_7309_() {
        return DragonMoves.METEOR;
    }

    @Override
    public void m_7083_() {
        super.m_7083_();
        // Clearing perch and tear makes a restarted storm recompute both from the arena centre;
        // storm, rain and volleys are rewritten by open instead.
        perch = null;
        tear = null;
        calling = 0;
        calledAt = -1;
        rained = 0;
        turn = 0;
    }

    @Override
    public void sync(int value) {
        // The value is ignored; only the current tick is recorded as the summon start.
        calledAt = tick;
    }

    @Override
    public void animate(float time, DragonAnim out) {
        if (calledAt >= 0) {
            out.play("summon", DragonAnim.loop(time - calledAt, 20, 40));
        }
    }

    @Override
    protected void serverTick() {
        if (!(f_31176_.m_9236_() instanceof ServerLevel level)) {
            return;
        }
        if (perch == null) {
            perch = DragonMoves.center(f_31176_).m_82520_(0, HEIGHT, 0);
        }

        // Before opening, the perch is returned as the target below, so the base does not brake
        // the dragon.
        if (calling == 0) {
            // The storm opens on whichever comes first, the perch check under 10 or tick passing
            // CLIMB (110), so a perch the dragon never reaches cannot stall the move.
            if (f_31176_.m_20182_().m_82554_(perch) < 10 || tick > CLIMB) {
                open(level);
            }
            return;
        }
        calling++;
        int t = calling - OPEN;
        if (t < 0) {
            return;
        }
        if (t == 0) {
            salvo(level);
        }
        // At stage 1 (storm 220, volleys 4), strikes land at t = 25, 75, 125 and 175, and patterns
        // at t = 22, 66, 110 and 154; t = 198 is skipped because 198 / 44 = 4 is not under 4.
        if (t < storm) {
            rain(level, t);
            if (t % 50 == 25) {
                strike(level);
            }
            if (t % BEAT == BEAT / 2 && t / BEAT < volleys) {
                pattern(level, t / BEAT);
            }
        } else if (t == storm) {
            finale(level);
        } else if (t >= storm + FALL + 16 + AFTER) {
            finish();
        }
    }

    private void open(ServerLevel level) {
        calling = 1;
        DragonBrain brain = brain();
        // Without a brain the storm runs at stage 1.
        int stage = brain == null ? 1 : brain.stage();
        double budget = DragonConfig.i(DragonConfig.METEOR_COUNT) * (stage >= 2 ? 1.35 : 1);
        // Stage 1 gives storm 220 and volleys min(5, 4) = 4; stage 2 gives 250 and min(5, 5) = 5;
        // stage 3 gives 280 and 5.
        storm = 220 + 30 * Math.max(0, stage - 1);
        volleys = Math.min(storm / BEAT, stage >= 2 ? 5 : 4);
        // rounds is a fixed deduction from the budget, 80 at four volleys and 94 at five; with
        // METEOR_COUNT 200 at stage 1, rain gets 120 meteors, and it never drops below 12.
        int rounds = 6 + volleys * 14 + 3 * 6;
        rain = Math.max(12, (int) Math.round(budget) - rounds);
        tear = tear(level, f_31176_);

        DragonNetwork.sync(f_31176_, DragonMoves.METEOR, 1);
        // The tear stays for OPEN + storm + FALL + AFTER, which is 316 at stage 1.
        DragonNetwork.sky(level, tear, TEAR, OPEN + storm + FALL + AFTER);
        DragonMoves.sound(f_31176_, f_31176_.m_20182_(), SoundEvents.f_11894_, 16, 0.45F);
        DragonMoves.sound(f_31176_, f_31176_.m_20182_(), SoundEvents.f_12563_, 6, 0.6F);
        DragonMoves.sound(f_31176_, tear, SoundEvents.f_11860_, 12, 0.5F);
    }

    /** The tear hangs {@link #SKY} blocks above the floor at the arena centre. */
    static Vec3 tear(ServerLevel level, EnderDragon dragon) {
        Vec3 center = DragonMoves.center(dragon);
        return new Vec3(center.f_82479_, DragonMoves.floor(level, center.f_82479_, center.f_82481_) + SKY,
                center.f_82481_);
    }

    /** Opening ring of meteors spread around the arena. */
    private void salvo(ServerLevel level) {
        RandomSource random = f_31176_.m_217043_();
        Vec3 origin = DragonMoves.origin(f_31176_);
        double radius = DragonMoves.arenaRadius(f_31176_) - 8;
        for (int i = 0; i < SALVO; i++) {
            // i spreads the six meteors evenly around the circle before the random shift; meteors
            // 0 and 3 are big.
            double angle = (i + random.m_188500_() * 0.6) * Math.PI * 2 / SALVO;
            double reach = (0.35 + 0.55 * random.m_188500_()) * radius;
            Vec3 spot = ground(level, f_31176_, origin.f_82479_ + Math.cos(angle) * reach,
                    origin.f_82481_ + Math.sin(angle) * reach);
            if (spot != null) {
                drop(f_31176_, tear, spot, FALL + random.m_188503_(6), i % 3 == 0);
            }
        }
    }

    /** A lightning bolt at a random spot in the arena. */
    private void strike(ServerLevel level) {
        RandomSource random = f_31176_.m_217043_();
        Vec3 origin = DragonMoves.origin(f_31176_);
        double angle = random.m_188500_() * Math.PI * 2;
        double reach = (0.3 + 0.6 * random.m_188500_()) * (DragonMoves.arenaRadius(f_31176_) - 6);
        Vec3 spot = ground(level, f_31176_, origin.f_82479_ + Math.cos(angle) * reach,
                origin.f_82481_ + Math.sin(angle) * reach);
        if (spot != null) {
            DragonMoves.bolt(level, spot.f_82479_, spot.f_82480_, spot.f_82481_);
        }
    }

    /** This tick's share of the rain; the rate grows quadratically over the storm. */
    private void rain(ServerLevel level, int t) {
        // Differences of floored quadratic totals, so the counts over t = 0 to storm - 1 add up to
        // exactly rain and bunch towards the end; with rain 120 and storm 220, t = 0 yields 0 and
        // t = 219 yields 120 - floor(118.91) = 2.
        int due = (int) (rain * square((t + 1) / (double) storm)) - (int) (rain * square(t / (double) storm));
        RandomSource random = f_31176_.m_217043_();
        for (int i = 0; i < due; i++) {
            Vec3 spot = spot(level, random);
            if (spot != null) {
                drop(f_31176_, tear, spot, OPEN + random.m_188503_(9), rained % 6 == 5);
            }
            rained++;
        }
    }

    private static double square(double x) {
        return x * x;
    }

    /** A landing spot: often near a fighter's predicted position, otherwise anywhere in the arena. */
    @Nullable
    private Vec3 spot(ServerLevel level, RandomSource random) {
        List<ServerPlayer> fighters = fighters();
        Vec3 origin = DragonMoves.origin(f_31176_);
        double radius = DragonMoves.arenaRadius(f_31176_) - 4;
        for (int i = 0; i < 6; i++) {
            Vec3 spot;
            // The aimed branch needs at least one fighter. Six tries are made because ground
            // rejects spots outside the arena, near spikes or off solid floor, and null comes back
            // only if all six fail.
            if (!fighters.isEmpty() && random.m_188501_() < 0.55F) {
                Vec3 at = aim(fighters.get(random.m_188503_(fighters.size())), FALL);
                spot = ground(level, f_31176_, at.f_82479_ + random.m_188583_() * 5,
                        at.f_82481_ + random.m_188583_() * 5);
            } else {
                double angle = random.m_188500_() * Math.PI * 2;
                // The square root pushes reach outwards, offsetting the larger area that lies at
                // bigger radii.
                double reach = Math.sqrt(random.m_188500_()) * radius;
                spot = ground(level, f_31176_, origin.f_82479_ + Math.cos(angle) * reach,
                        origin.f_82481_ + Math.sin(angle) * reach);
            }
            if (spot != null) {
                return spot;
            }
        }
        return null;
    }

    /** The aimed patterns, one per volley: closing, line, cross, scatter. */
    private void pattern(ServerLevel level, int index) {
        List<ServerPlayer> fighters = fighters();
        if (fighters.isEmpty()) {
            return;
        }
        // turn advances on every volley, so with three fighters the volleys 0 to 4 target fighters
        // 0, 1, 2, 0 and 1.
        ServerPlayer player = fighters.get(turn++ % fighters.size());
        Vec3 at = aim(player, FALL);
        double angle = f_31176_.m_217043_().m_188500_() * Math.PI * 2;
        DragonMoves.sound(f_31176_, player.m_20182_(), SoundEvents.f_11699_, 3, 0.5F);
        // Case 1 is a 13-meteor line (n = 21 / 3.5 = 6) whose fall times run from 30 to 44 along
        // it; case 2 is a cross of 9 plus 8 meteors, the second line skipping the shared centre;
        // index 4 at stage 2 wraps back to closing.
        switch (index % 4) {
            case 0 -> closing(level, at, angle, 7.5, 9);
            case 1 -> line(level, at, angle, 21, 3.5, 1.2, true);
            case 2 -> {
                line(level, at, angle, 12, 3, 0, true);
                line(level, at, angle + Math.PI / 2, 12, 3, 0, false);
            }
            default -> scatter(level, at, 12, 5);
        }
    }

    /** Two rings closing in on a point, then a big meteor in the middle. */
    private void closing(ServerLevel level, Vec3 at, double angle, double radius, int count) {
        ring(level, at, radius, count, angle, 0);
        // The inner ring sits at 0.53 of the radius (3.975 for 7.5), with half the count but at
        // least four, rotated 0.35 and landing 7 ticks later; the big centre meteor lands last, at
        // 44.
        ring(level, at, radius * 0.53, Math.max(4, count / 2), angle + 0.35, 7);
        Vec3 mid = ground(level, f_31176_, at.f_82479_, at.f_82481_);
        if (mid != null) {
            drop(f_31176_, tear, mid, BEAT, true);
        }
    }

    private void ring(ServerLevel level, Vec3 at, double radius, int count, double angle, int delay) {
        for (int i = 0; i < count; i++) {
            double a = angle + i * Math.PI * 2 / count;
            Vec3 spot = ground(level, f_31176_, at.f_82479_ + Math.cos(a) * radius, at.f_82481_ + Math.sin(a) * radius);
            if (spot != null) {
                drop(f_31176_, tear, spot, FALL + delay, false);
            }
        }
    }

    /** A line of meteors through the point; sweep staggers the fall times along it. */
    private void line(ServerLevel level, Vec3 at, double angle, double half, double spacing, double sweep,
            boolean middle) {
        Vec3 d = new Vec3(Math.cos(angle), 0, Math.sin(angle));
        // n is floored, so the line stops at the last whole spacing inside half; fall time grows
        // by sweep per step from the i = -n end, and only the centre meteor is big.
        int n = (int) (half / spacing);
        for (int i = -n; i <= n; i++) {
            if (i == 0 && !middle) {
                continue;
            }
            Vec3 spot = ground(level, f_31176_, at.f_82479_ + d.f_82479_ * i * spacing, at.f_82481_ + d.f_82481_ * i * spacing);
            if (spot != null) {
                drop(f_31176_, tear, spot, FALL + (int) Math.round((i + n) * sweep), i == 0);
            }
        }
    }

    private void scatter(ServerLevel level, Vec3 at, int count, double spread) {
        RandomSource random = f_31176_.m_217043_();
        for (int i = 0; i < count; i++) {
            Vec3 spot = ground(level, f_31176_, at.f_82479_ + random.m_188583_() * spread,
                    at.f_82481_ + random.m_188583_() * spread);
            if (spot != null) {
                drop(f_31176_, tear, spot, FALL + random.m_188503_(12), false);
            }
        }
        Vec3 mid = ground(level, f_31176_, at.f_82479_, at.f_82481_);
        if (mid != null) {
            // The big centre meteor uses a fixed fall of 36 ticks.
            drop(f_31176_, tear, mid, 36, true);
        }
    }

    /** Closing rings on up to four fighters, then eight big meteors around the arena. */
    private void finale(ServerLevel level) {
        RandomSource random = f_31176_.m_217043_();
        List<ServerPlayer> fighters = fighters();
        // Uses the first four fighters in list order, not the round-robin turn; each gets a
        // closing of 10 outer and 5 inner meteors at radius 6.
        for (int i = 0; i < Math.min(4, fighters.size()); i++) {
            Vec3 at = aim(fighters.get(i), FALL);
            closing(level, at, random.m_188500_() * Math.PI * 2, 6, 10);
        }
        Vec3 origin = DragonMoves.origin(f_31176_);
        double radius = DragonMoves.arenaRadius(f_31176_) - 6;
        for (int i = 0; i < 8; i++) {
            // One big meteor per 45-degree sector, shifted forward within it.
            double angle = i * Math.PI / 4 + random.m_188500_() * 0.5;
            double reach = (0.3 + 0.6 * random.m_188500_()) * radius;
            Vec3 spot = ground(level, f_31176_, origin.f_82479_ + Math.cos(angle) * reach,
                    origin.f_82481_ + Math.sin(angle) * reach);
            if (spot != null) {
                drop(f_31176_, tear, spot, FALL + random.m_188503_(10), true);
            }
        }
        DragonMoves.sound(f_31176_, f_31176_.m_20182_(), SoundEvents.f_11894_, 20, 0.5F);
    }

    /**
     * Sends a meteor at the spot from just below the tear, shifted towards the spot by up to half the
     * horizontal distance.
     */
    static void drop(EnderDragon dragon, @Nullable Vec3 tear, Vec3 spot, int fall, boolean big) {
        if (tear == null) {
            return;
        }
        RandomSource random = dragon.m_217043_();
        Vec3 out = new Vec3(spot.f_82479_ - tear.f_82479_, 0, spot.f_82481_ - tear.f_82481_);
        // A spot directly below the tear has no direction, so the zero vector is used and the
        // meteor starts right under the tear.
        Vec3 dir = out.m_82556_() < 1.0E-4 ? Vec3.f_82478_ : out.m_82541_();
        // The shift is half the horizontal distance, capped at 25.5: a spot 30 away starts 15
        // towards it, and one 60 away starts 25.5 towards it.
        double reach = Math.min(25.5, out.m_82553_() * 0.5);
        Vec3 from = tear.m_82549_(dir.m_82490_(reach))
                .m_82520_(random.m_188583_() * 5, -2 + random.m_188583_(), random.m_188583_() * 5);
        DragonHazards.meteor(dragon, from, spot, fall, big);
    }

    /** A floor spot inside the arena, on solid ground and clear of the spikes, or null. */
    @Nullable
    static Vec3 ground(ServerLevel level, EnderDragon dragon, double x, double z) {
        // Rejects spots more than arenaRadius - 2 from the origin; the random-area callers shrink
        // their radii by 4 to 8 so fewer candidates fail here.
        if (DragonMoves.fromOrigin(dragon, new Vec3(x, 0, z)) > DragonMoves.arenaRadius(dragon) - 2) {
            return null;
        }
        if (DragonMoves.nearSpike(level, x, z, 1) || !DragonMoves.solidFloor(level, x, z)) {
            return null;
        }
        // The height comes from the floor at x, z.
        return new Vec3(x, DragonMoves.floor(level, x, z), z);
    }

    @Nullable
    @Override
    public Vec3 m_5535_() {
        // Once the storm opens the target is null and serverTick never moves the body, so the base
        // brakes the dragon on each tick it is the current phase.
        return calling == 0 ? perch : null;
    }

    @Override
    public float m_7072_() {
        return 1.5F;
    }

    @Override
    public float m_7089_() {
        return 0.6F;
    }

    @Override
    public void pose(float time, DragonPose out) {
        double above = f_31176_.m_20186_() - DragonMoves.center(f_31176_).f_82480_;
        // The pose is ramped over heights from OPEN (26) to OPEN + 8 above the arena centre.
        float high = DragonPose.ramp((float) above, OPEN, OPEN + 8);
        out.wings(high, 0.5F, 0.1F, -0.5F);
        out.head(high, 0.7F, -0.65F);
    }
}
