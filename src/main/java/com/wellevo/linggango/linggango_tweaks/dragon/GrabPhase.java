package com.wellevo.linggango.linggango_tweaks.dragon;

import java.util.List;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.enderdragon.phases.EnderDragonPhase;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Grab, then leave. The dragon glides up above the fight, dives, seizes the target in its talons
 * (the target rides the dragon), carries them outward, then lets go. If the dive fails — the target
 * is gone, already riding something, or slips past — the phase counts a miss and climbs away.
 */
public class GrabPhase extends MovePhase {

    /** Hang point, metres below the dragon's position, used when dropping the riders. */
    public static final double TALONS = 3.6;

    /**
     * SETUP caps the climb to the hang point, SWOOP caps the dive, MISS is the climb-away before
     * the phase ends, and LOCK is how many ticks out the aim freezes, all in ticks.
     */
    private static final int SETUP = 90, SWOOP = 50, MISS = 24, LOCK = 10;
    /**
     * REACH is the talon-to-chest distance that counts as a catch; SPEED is the dive speed in
     * blocks per tick, so a lead 17 blocks out is 10 ticks away and locks.
     */
    private static final double REACH = 3.0, SPEED = 1.7;

    private enum Stage { SETUP, SWOOP, CARRY, MISS }

    @Nullable
    private UUID target;
    private Stage stage = Stage.SETUP;
    @Nullable
    private Vec3 point;
    @Nullable
    private Vec3 locked;
    private int since;
    /**
     * Tick the swoop began, or -1 when no swoop animation should play; the client sets it through
     * sync.
     */
    private int swoop = -1;

    public GrabPhase(EnderDragon dragon) {
        super(dragon);
    }

    public EnderDragonPhase<GrabPhase> m_7309_() {
        return DragonMoves.GRAB;
    }

    @Override
    public void m_7083_() {
        super.m_7083_();
        target = null;
        stage = Stage.SETUP;
        point = null;
        locked = null;
        since = 0;
        swoop = -1;
    }

    public void m_7081_() {
        stage = Stage.MISS;
        // Let go of anyone still held when the phase ends (server only).
        if (!f_31176_.m_9236_().f_46443_) release();
    }

    /**
     * The one let-go: dismounts every rider and drops them just below the talons, but never
     * lower than half a block above the floor.
     */
    private void release() {
        // Copied first because dismounting empties the live passenger list, and the riders must
        // still be moved afterwards.
        List<Entity> riders = List.copyOf(f_31176_.m_20197_());
        f_31176_.m_20153_();
        double floor = DragonMoves.floor(f_31176_.m_9236_(), f_31176_.m_20185_(), f_31176_.m_20189_());
        // Drop height is 4.8 below the dragon (3.6 + 1.2), clamped to half a block above the floor
        // there, so a low carry cannot put riders into the ground.
        double talons = Math.max(floor + 0.5, f_31176_.m_20186_() - TALONS - 1.2);
        for (Entity rider : riders) rider.m_6021_(f_31176_.m_20185_(), talons, f_31176_.m_20189_());
    }

    public void setup(UUID target) {
        this.target = target;
    }

    /** Is the dragon still holding anyone? */
    public boolean carrying() {
        return f_31176_.m_20160_();
    }

    /** True while in the carry stage. */
    public boolean holding() {
        return stage == Stage.CARRY;
    }

    @Override
    public void sync(int value) {
        // The value itself is ignored: any non-negative value restarts the swoop clock at this
        // client's own tick, and a negative one clears it.
        swoop = value >= 0 ? tick : -1;
    }

    @Override
    public void animate(float time, DragonAnim out) {
        if (f_31176_.m_20160_()) {
            out.play("grab_carry", time);
        } else if (swoop >= 0 && time - swoop < SWOOP) {
            out.play("grab_swoop", time - swoop);
        }
    }

    @Override
    protected void serverTick() {
        ServerPlayer player = player(target);
        since++;

        switch (stage) {
            case SETUP -> {
                if (player == null || !DragonMoves.exposed(player)) { finish(); return; }
                Vec3 away = new Vec3(f_31176_.m_20185_() - player.m_20185_(), 0, f_31176_.m_20189_() - player.m_20189_());
                // Points away from the player on the horizontal; when the dragon is almost
                // straight overhead that direction is undefined, so it backs off opposite its
                // facing instead.
                away = away.m_82556_() < 1 ? DragonMoves.facing(f_31176_).m_82490_(-1) : away.m_82541_();
                // The hang point is 22 blocks beyond the player on the dragon's side and 14 up, so
                // the dive comes in from that side.
                point = player.m_20182_().m_82549_(away.m_82490_(22)).m_82520_(0, 14, 0);
                // Dives once within 8 blocks of the hang point, or after SETUP ticks whatever the
                // distance.
                if (f_31176_.m_20182_().m_82554_(point) < 8 || since > SETUP) startSwoop();
            }
            case SWOOP -> swoop(player);
            case CARRY -> carry(player);
            case MISS -> { if (since > MISS) finish(); }
        }
    }

    private void startSwoop() {
        stage = Stage.SWOOP;
        since = 0;
        swoop = tick;
        DragonNetwork.sync(f_31176_, DragonMoves.GRAB, tick);
        DragonMoves.sound(f_31176_, f_31176_.m_20182_(), SoundEvents.f_11949_, 10, 0.45f);
        DragonMoves.sound(f_31176_, f_31176_.m_20182_(), SoundEvents.f_12232_, 8, 0.5f);
        DragonNetwork.trail(f_31176_, 2, 1.6f, -2.5f, 60);
    }

    private void swoop(@Nullable ServerPlayer player) {
        // A player already riding something cannot be seized, so that counts as a miss too.
        if (player == null || player.m_20159_()) { miss(player); return; }
        Vec3 talons = talons();
        // Aim at the chest, not the feet.
        Vec3 body = player.m_20182_().m_82520_(0, 0.9, 0);
        if (body.m_82554_(talons) < REACH) { seize(player); return; }

        // Until locked, it leads the player by the dive's travel time (distance / SPEED ticks) and
        // aims a block above the feet; once locked the aim no longer follows the player.
        Vec3 lead = locked != null ? locked : aim(player, talons.m_82554_(body) / SPEED).m_82520_(0, 1, 0);
        Vec3 delta = lead.m_82546_(talons);
        double distance = delta.m_82553_();

        if (locked == null) {
            Vec3 ground = new Vec3(lead.f_82479_, DragonMoves.floor(f_31176_.m_9236_(), lead.f_82479_, lead.f_82481_), lead.f_82481_);
            // Locks once the lead is LOCK ticks or less away, and marks the ground with a held
            // warning; before that the mark is refreshed on odd ticks only.
            if (distance / SPEED <= LOCK) {
                locked = lead;
                DragonNetwork.track(f_31176_, 0, ground, (float) REACH, true, 14);
                DragonMoves.sound(f_31176_, ground, SoundEvents.f_12210_.m_203334_(), 4, 0.5f);
            } else if (since % 2 == 1) {
                DragonNetwork.track(f_31176_, 0, ground, (float) REACH, false, 4);
            }
        }

        // After locking, reaching the frozen point without a catch means the player stepped aside;
        // SWOOP ticks without a catch is also a miss.
        if (locked != null && distance < SPEED || since > SWOOP) { miss(player); return; }
        // Scaled to exactly SPEED; the floor on the divisor keeps a zero distance from dividing by
        // zero.
        glide(delta.m_82490_(SPEED / Math.max(distance, 0.001)));
        DragonMoves.face(f_31176_, lead, 12);
    }

    /** Roughly where the talons are: a block and a half ahead of the body and 2.7 below it. */
    private Vec3 talons() {
        return f_31176_.m_20182_().m_82549_(DragonMoves.facing(f_31176_).m_82490_(1.5)).m_82520_(0, -2.7, 0);
    }

    private void seize(ServerPlayer player) {
        // If mounting fails nothing else happens here; the dive counts as a miss.
        if (!player.m_7998_(f_31176_, true)) { miss(player); return; }
        stage = Stage.CARRY;
        since = 0;
        float damage = DragonConfig.f(DragonConfig.GRAB_DAMAGE);
        if (damage > 0) player.m_6469_(DragonMoves.source(f_31176_), damage);
        DragonMoves.sound(f_31176_, player.m_20182_(), SoundEvents.f_12357_, 6, 0.6f);
        DragonMoves.sound(f_31176_, player.m_20182_(), SoundEvents.f_11894_, 8, 1.3f);
        DragonNetwork.shake(player, 12, 0.9f);
        if (f_31176_.m_9236_() instanceof ServerLevel level) DragonNetwork.bite(level, player.m_20182_().m_82520_(0, 1, 0), f_31176_.m_146908_());

        // Carry the catch outward from the arena centre, at most 0.45 of the arena radius, and
        // high above the ground there. Near the centre the point stays over the origin.
        Vec3 origin = DragonMoves.origin(f_31176_);
        Vec3 out = new Vec3(player.m_20185_() - origin.f_82479_, 0, player.m_20189_() - origin.f_82481_);
        double reach = Math.min(out.m_82553_(), DragonMoves.arenaRadius(f_31176_) * 0.45);
        // Under one block from the centre there is no outward direction, so the carry point sits
        // over the origin.
        Vec3 over = out.m_82556_() < 1 ? origin : origin.m_82549_(out.m_82541_().m_82490_(reach));
        double floor = DragonMoves.floor(f_31176_.m_9236_(), over.f_82479_, over.f_82481_);
        // At least 24 blocks plus the talon drop above the higher of the local floor and the
        // origin height.
        point = new Vec3(over.f_82479_, Math.max(floor, origin.f_82480_) + 24 + TALONS, over.f_82481_);
    }

    private void carry(@Nullable ServerPlayer player) {
        boolean held = player != null && player.m_20202_() == f_31176_;
        // Ends when the player no longer rides the dragon (dismounted, dead or gone) or the
        // configured carry time runs out.
        if (!held || since >= DragonConfig.i(DragonConfig.GRAB_CARRY)) {
            stage = Stage.MISS;
            since = 0;
            DragonNetwork.sync(f_31176_, DragonMoves.GRAB, -1);
            release();
            if (player != null) {
                // Half the dragon's velocity plus a downward push; the flag makes the server send
                // the new velocity to the client.
                player.m_20256_(f_31176_.m_20184_().m_82490_(0.5).m_82520_(0, -0.6, 0));
                player.f_19864_ = true;
                DragonMoves.sound(f_31176_, player.m_20182_(), SoundEvents.f_11894_, 8, 0.8f);
            }
            // A carry that ends counts as a hit.
            resolve(player, DragonBrain.Move.GRAB, true);
            point = f_31176_.m_20182_().m_82549_(DragonMoves.facing(f_31176_).m_82490_(30)).m_82520_(0, 10, 0);
            return;
        }
        Vec3 delta = point.m_82546_(f_31176_.m_20182_());
        double d = delta.m_82553_();
        if (d > 0.5) {
            // Moves at most 0.7 blocks per tick toward the carry point and holds still within half
            // a block.
            glide(delta.m_82490_(Math.min(0.7, d) / d));
            DragonMoves.face(f_31176_, point, 5);
        } else {
            glide(Vec3.f_82478_);
        }
    }

    private void miss(@Nullable ServerPlayer player) {
        resolve(player, DragonBrain.Move.GRAB, false);
        // Clear the swoop animation on clients.
        DragonNetwork.sync(f_31176_, DragonMoves.GRAB, -1);
        stage = Stage.MISS;
        since = 0;
        point = f_31176_.m_20182_().m_82549_(DragonMoves.facing(f_31176_).m_82490_(30)).m_82520_(0, 18, 0);
    }

    /** Only the high phases hover at a waypoint; SWOOP and CARRY steer each tick themselves. */
    @Override
    @Nullable
    public Vec3 m_5535_() {
        // Returning null leaves the phase's own steering in charge during the dive and carry.
        return stage == Stage.SETUP || stage == Stage.MISS ? point : null;
    }

    @Override
    public float m_7072_() {
        return 1.5f;
    }

    @Override
    public float m_7089_() {
        return 0.6f;
    }

    @Override
    public void pose(float time, DragonPose out) {
        if (f_31176_.m_20160_()) {
            // Carrying: deep wingbeats.
            float flap = Mth.m_14031_(time * 0.5f);
            out.wings(1f, 0.35f + 0.55f * flap, 0f, -0.3f - 0.3f * flap);
            // Talons curled in around the held player.
            out.legs(1f, -0.3f, 0.9f, 0.3f, 0.2f, 0.7f, 0.2f);
            return;
        }
        if (swoop < 0) return;
        // The dive: eases in over the first ticks of the swoop and out once its window ends.
        float engaged = DragonPose.ease(DragonPose.ramp(time, swoop, swoop + 6)) * (1 - DragonPose.ramp(time, swoop + SWOOP, swoop + SWOOP + 8));
        out.wings(engaged, 0.75f, 0.35f, -0.6f);
        // Talons forward and down, reaching for the catch.
        out.legs(engaged, -1.1f, 0.2f, 0.6f, -0.5f, 0.4f, 0.5f);
        out.head(engaged, 0.9f, -0.45f);
    }
}
