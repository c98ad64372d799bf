/*
 * Performs one of two lance attacks, chosen in `setup` by whether the dragon is grounded. On the
 * ground, it stands and turns toward the target until the slam, places lines of lances from a
 * point five blocks ahead at tick 17, and from stage 1 fires a second, offset fan 26 ticks later.
 * In the air, it flies to a perch beside the target until it is close or tick 60 passes. It then
 * broadcasts the call tick and, 16 ticks later, places lance rings around the target and up to two
 * other exposed fighters. Every lance is charged to the tally opened in `setup`, and `serverTick`
 * closes it when the move ends.
 */
package com.wellevo.linggango.linggango_tweaks.dragon;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.enderdragon.phases.EnderDragonPhase;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Lance attack. On the ground the dragon rears up and slams, sending lines of
 * lances toward fighters and fanned around its target; from stage one a
 * second, offset fan follows. In the air it flies to a perch above the target,
 * then calls rings of lances around up to three exposed fighters.
 */
public class LancePhase extends MovePhase {
    /**
     * Tick offsets: the slam lands at tick 17 and the second fan at tick 43; CLIMB caps the flight
     * to the perch, CALL is the delay from call to rings, and AFTER is the tail before finishing.
     */
    private static final int SLAM = 15;
    private static final int SECOND = 26;
    private static final int CLIMB = 60;
    private static final int CALL = 16;
    private static final int AFTER = 44;
    private static final double SPACING = 2.4;
    private static final double FAN = Math.toRadians(22);
    private static final double REACH = 34;
    private static final float RADIUS = 1.25f;

    private @Nullable UUID target;
    private @Nullable Vec3 perch;
    private @Nullable DragonHazards.Tally tally;
    private boolean ground;
    /**
     * -1 means no call has been made yet; `airTick`, `m_5535_`, `animate` and `pose` all branch on
     * it.
     */
    private int calledAt = -1;
    /**
     * Stays at MAX_VALUE until a strike schedules the finish, and doubles as the flag telling
     * `serverTick` whether a strike has been scheduled.
     */
    private int end = Integer.MAX_VALUE;

    public LancePhase(EnderDragon dragon) {
        super(dragon);
    }

    @Override
    public EnderDragonPhase<LancePhase> m_7309_() {
        return DragonMoves.LANCES;
    }

    @Override
    public void m_7083_() {
        super.m_7083_();
        target = null;
        perch = null;
        calledAt = -1;
        end = Integer.MAX_VALUE;
    }

    public void setup(UUID target) {
        this.target = target;
        // The ground or air path is fixed once here and never re-read during the move.
        ground = DragonMoves.grounded(f_31176_);
        tally = new DragonHazards.Tally(f_31176_, target, DragonBrain.Move.LANCES);
        tally.open();
    }

    @Override
    public void sync(int value) {
        // Records the local tick rather than `value`, so the channel animation and pose, which
        // measure from `calledAt`, start from the moment the sync arrives.
        calledAt = tick;
    }

    private int stage() {
        DragonBrain brain = brain();
        return brain == null ? 0 : brain.stage();
    }

    @Override
    protected void serverTick() {
        if (!(f_31176_.m_9236_() instanceof ServerLevel level)) return;
        ServerPlayer player = player(target);
        // If the target player cannot be found before any strike is scheduled, the move ends at
        // once; after scheduling, it runs out to `end` even without the target.
        if (tick >= end || (player == null && end == Integer.MAX_VALUE)) {
            if (tally != null) tally.close();
            tally = null;
            finish();
            return;
        }
        if (ground) groundTick(level, player);
        else airTick(level, player);
    }

    private void groundTick(ServerLevel level, @Nullable ServerPlayer player) {
        stand();
        if (tick == 1) {
            DragonMoves.sound(f_31176_, f_31176_.m_20182_(), SoundEvents.f_11894_, 8, 0.6f);
            DragonMoves.sound(f_31176_, f_31176_.m_20182_(), SoundEvents.f_276532_, 6, 0.5f);
            // The charge lasts SLAM + 2 ticks, ending on the slam tick.
            DragonNetwork.charge(f_31176_, 2.4f, SLAM + 2);
        }
        if (tick < SLAM && player != null) DragonMoves.face(f_31176_, player.m_20182_(), 6);
        if (tick == SLAM + 2) {
            Vec3 front = front(level);
            DragonMoves.sound(f_31176_, front, SoundEvents.f_11913_, 5, 0.6f);
            DragonMoves.sound(f_31176_, front, SoundEvents.f_144053_, 8, 0.4f);
            DragonNetwork.impact(level, front, 5f, 0);
            DragonNetwork.scar(level, front, 4, 6f, f_31176_.m_146908_(), 7, 80);
            // Extra fanned lines number 2 + 2 * stage: 2 at stage 0, 4 at stage 1, and 6 at stage
            // 2.
            for (Vec3 dir : aims(front, 2 + 2 * stage(), 0)) line(level, front, dir);
            // For example, at stage 0 the move ends at tick 17 + 44 = 61, and at stage 1 or higher
            // at 17 + 26 + 44 = 87.
            end = SLAM + 2 + (stage() >= 1 ? SECOND : 0) + AFTER;
            return;
        }
        if (stage() >= 1 && tick == SLAM + 2 + SECOND) {
            Vec3 front = front(level);
            DragonMoves.sound(f_31176_, front, SoundEvents.f_144053_, 8, 0.6f);
            DragonNetwork.impact(level, front, 3f, 0);
            // A shift of half a fan angle moves the extras to ±11°, ±33°, and so on, landing
            // between the first fan's ±22° and ±44° lines.
            for (Vec3 dir : aims(front, 2 + 2 * stage(), FAN * 0.5)) line(level, front, dir);
        }
    }

    private Vec3 front(ServerLevel level) {
        Vec3 at = f_31176_.m_20182_().m_82549_(DragonMoves.facing(f_31176_).m_82490_(5));
        return new Vec3(at.f_82479_, DragonMoves.floor(level, at.f_82479_, at.f_82481_), at.f_82481_);
    }

    /** Directions toward up to four fighters, plus extra lines fanned around the target's direction. */
    private List<Vec3> aims(Vec3 from, int extra, double shift) {
        List<Vec3> out = new ArrayList<>();
        Vec3 main = null;
        for (ServerPlayer fighter : fighters()) {
            Vec3 at = aim(fighter, 10);
            Vec3 flat = new Vec3(at.f_82479_ - from.f_82479_, 0, at.f_82481_ - from.f_82481_);
            // Squared lengths: fighters closer than 2 blocks or farther than 42 blocks
            // horizontally from the slam point get no line.
            if (flat.m_82556_() < 4 || flat.m_82556_() > 42 * 42) continue;
            flat = flat.m_82541_();
            // The fan centres on the target only if the target passed the range check; otherwise
            // it falls back to the dragon's facing.
            if (fighter.m_20148_().equals(target)) main = flat;
            if (out.size() < 4) out.add(flat);
        }
        if (main == null) main = DragonMoves.facing(f_31176_);
        // Guarantees at least one line even when no fighter is in range.
        if (out.isEmpty()) out.add(main);
        for (int i = 0; i < extra; i++) {
            // With no shift, extras alternate sides at growing angles: i = 0 gives +22°, i = 1
            // gives -22°, i = 2 gives +44°, and i = 3 gives -44°.
            double turn = (i % 2 == 0 ? 1 : -1) * ((i / 2 + 1) * FAN - shift);
            // Rotates the flat vector (x, z) by `turn`; the result stays unit length.
            out.add(new Vec3(main.f_82479_ * Math.cos(turn) - main.f_82481_ * Math.sin(turn),
                    0, main.f_82481_ * Math.cos(turn) + main.f_82479_ * Math.sin(turn)));
        }
        return out;
    }

    private void line(ServerLevel level, Vec3 from, Vec3 dir) {
        if (tally == null) return;
        RandomSource random = f_31176_.m_217043_();
        int floor = (int) from.f_82480_;
        // Steps i = 1 to 14, since 14 * 2.4 = 33.6 fits within REACH but 36 does not; the delay 10
        // + 2i makes lances rise outward from tick 12 to tick 38.
        for (int i = 1; i * SPACING <= REACH; i++) {
            double x = from.f_82479_ + dir.f_82479_ * i * SPACING;
            double z = from.f_82481_ + dir.f_82481_ * i * SPACING;
            // Each check returns rather than skipping, so the whole line stops at the first spike,
            // gap or step.
            if (DragonMoves.nearSpike(level, x, z, 1.0)) return;
            if (!DragonMoves.solidFloor(level, x, z)) return;
            int y = DragonMoves.floor(level, x, z);
            // Comparing against the previous step's floor lets a line climb a gradual slope but
            // not a jump of more than 3 blocks.
            if (Math.abs(y - floor) > 3) return;
            floor = y;
            DragonHazards.lance(f_31176_, new Vec3(x, y, z), RADIUS,
                    4.5f + random.m_188501_() * 2.5f, 10 + i * 2, tally);
        }
    }

    private void airTick(ServerLevel level, @Nullable ServerPlayer player) {
        if (calledAt < 0) {
            if (player == null) return;
            if (perch == null) {
                // The perch is computed once: 14 blocks from the player on the dragon's side, 12
                // blocks up. If the two are within 1 block horizontally, the reverse of the facing
                // is used instead.
                Vec3 away = new Vec3(f_31176_.m_20185_() - player.m_20185_(), 0,
                        f_31176_.m_20189_() - player.m_20189_());
                away = away.m_82556_() < 1 ? DragonMoves.facing(f_31176_).m_82490_(-1) : away.m_82541_();
                perch = player.m_20182_().m_82549_(away.m_82490_(14)).m_82520_(0, 12, 0);
            }
            // The call triggers on arrival near the perch or once the climb has taken more than
            // CLIMB ticks, whichever comes first.
            if (f_31176_.m_20182_().m_82554_(perch) < 6 || tick > CLIMB) {
                calledAt = tick;
                DragonNetwork.sync(f_31176_, DragonMoves.LANCES, tick);
                DragonMoves.sound(f_31176_, f_31176_.m_20182_(), SoundEvents.f_11894_, 14, 0.7f);
                DragonMoves.sound(f_31176_, f_31176_.m_20182_(), SoundEvents.f_11868_, 8, 0.5f);
                DragonNetwork.charge(f_31176_, 3, CALL + 4);
            }
            return;
        }
        if (player != null) DragonMoves.face(f_31176_, player.m_20182_(), 5);
        if (tick == calledAt + CALL) {
            List<ServerPlayer> fighters = fighters();
            int bloomed = 0;
            // The target is always bloomed first, so the loop adds at most two more exposed
            // fighters.
            if (player != null) { bloom(level, aim(player, 8)); bloomed++; }
            for (ServerPlayer other : fighters) {
                if (bloomed >= 3) break;
                if (other != player && DragonMoves.exposed(other)) {
                    bloom(level, aim(other, 8));
                    bloomed++;
                }
            }
            DragonMoves.sound(f_31176_, f_31176_.m_20182_(), SoundEvents.f_144053_, 10, 0.5f);
            // For example, below stage 2 the move ends at `calledAt` + 16 + 38 + 44 = `calledAt` +
            // 98, and at stage 2 at `calledAt` + 112.
            end = calledAt + CALL + (stage() >= 2 ? 52 : 38) + AFTER;
        }
    }

    private void bloom(ServerLevel level, Vec3 at) {
        // With no solid floor under the centre, this fighter gets no rings at all.
        if (tally == null || !DragonMoves.solidFloor(level, at.f_82479_, at.f_82481_)) return;
        Vec3 center = new Vec3(at.f_82479_, DragonMoves.floor(level, at.f_82479_, at.f_82481_), at.f_82481_);
        // A random base angle varies ring placement on each bloom; each ring adds its own small
        // offset so rings do not line up.
        double turn = f_31176_.m_217043_().m_188500_() * Math.PI * 2;
        // Waves by delay: the centre and 7 lances at radius 4 on tick 22, then 12 at radius 8 and
        // 4 at radius 1.9 on tick 36, with later waves added by stage.
        spot(level, center, 0, 0, 22);
        ring(level, center, 4, 7, turn, 22);
        ring(level, center, 8, 12, turn + 0.3, 36);
        ring(level, center, 1.9, 4, turn + 0.8, 36);
        if (stage() >= 1) ring(level, center, 11, 16, turn + 0.2, 44);
        if (stage() >= 2) {
            spot(level, center, 0, 0, 50);
            ring(level, center, 5.6, 10, turn + 0.15, 50);
        }
    }

    private void ring(ServerLevel level, Vec3 center, double radius, int count, double turn, int delay) {
        for (int i = 0; i < count; i++) {
            double angle = turn + i * Math.PI * 2 / count;
            spot(level, center, Math.cos(angle) * radius, Math.sin(angle) * radius, delay);
        }
    }

    private void spot(ServerLevel level, Vec3 center, double dx, double dz, int delay) {
        double x = center.f_82479_ + dx;
        double z = center.f_82481_ + dz;
        if (DragonMoves.nearSpike(level, x, z, 0.8) || !DragonMoves.solidFloor(level, x, z)) return;
        int y = DragonMoves.floor(level, x, z);
        // Spots more than 3 blocks above or below the bloom centre are dropped individually,
        // unlike `line`, which stops entirely.
        if (Math.abs(y - center.f_82480_) > 3) return;
        DragonHazards.lance(f_31176_, new Vec3(x, y, z), RADIUS,
                4 + f_31176_.m_217043_().m_188501_() * 3, delay, tally);
    }

    @Override
    public @Nullable Vec3 m_5535_() {
        // The perch is returned only on the air path before the call; afterwards the dragon holds
        // position while channelling.
        return !ground && calledAt < 0 ? perch : null;
    }

    @Override
    public float m_7072_() {
        return 1.6f;
    }

    @Override
    public float m_7089_() {
        return 0.7f;
    }

    @Override
    public void animate(float time, DragonAnim out) {
        if (grounded()) out.play("slam", DragonAnim.map(time, 0, 0, SLAM, SLAM));
        else if (calledAt >= 0) out.play("channel", time - calledAt);
    }

    @Override
    public void pose(float time, DragonPose out) {
        if (grounded()) {
            // `raise` ramps over the windup and `drive` over the two-tick slam; the lerps blend
            // from the raised pose to the slam pose as `drive` goes from 0 to 1.
            float raise = DragonPose.ease(DragonPose.ramp(time, 0, SLAM));
            float drive = DragonPose.ease(DragonPose.ramp(time, SLAM, SLAM + 2));
            out.stand(1).unfold(1 - 0.5f * drive,
                    Mth.m_14179_(drive, Mth.m_14179_(raise, 0.4f, 1.1f), -0.8f),
                    -0.1f, Mth.m_14179_(drive, -0.35f, 0.6f));
            out.head(0.8f, Mth.m_14179_(drive, 0.7f * raise, 0.3f), Mth.m_14179_(drive, -0.4f * raise, 0.4f));
        } else {
            // Wings and head ease into the channel pose over 8 ticks after the call, and stay
            // neutral before it.
            float hold = calledAt < 0 ? 0 : DragonPose.ramp(time - calledAt, 0, 8);
            out.wings(hold, 0.8f, 0.3f, -0.5f);
            out.head(hold, 0.6f, 0.7f);
        }
    }

}
