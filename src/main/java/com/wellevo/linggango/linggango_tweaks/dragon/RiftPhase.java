package com.wellevo.linggango.linggango_tweaks.dragon;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.enderdragon.phases.EnderDragonPhase;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * The rift. The dragon vanishes and waits high above the arena while rifts
 * open at both ends of a line through the target; the line is marked on the
 * floor, then she reappears at one end and dashes along it, cutting players
 * near her path. Depending on stage and enrage she repeats this for several
 * dashes.
 */
public class RiftPhase extends MovePhase {

    /**
     * These mode values are sent through sync. Only HIDDEN and DASHING change anything on the
     * receiving side.
     */
    public static final int SHOWN = 0, HIDDEN = 1, DASHING = 2;

    private static final int VANISH  = 12;   // ticks before she vanishes
    private static final int OPEN    = 30;   // base telegraph length, shortened by stage and enrage
    /** Extra ticks the rifts stay open. */
    private static final int LEAD    = 8;
    private static final int TRAIL   = 3;    // how many ticks the cut lags behind her

    /** Hard ceiling on the whole move, in ticks. */
    private static final int LIMIT   = 420;
    /** Half the length of a dash line. */
    private static final double HALF    = 32;
    private static final double SPEED   = 3.2;  // blocks per tick
    private static final double ALTITUDE = 1.2;
    /** Distance from the line within which a player is cut. */
    private static final double HIT     = 4.5;
    /** How far above her position she waits while hidden. */
    private static final double PARK    = 80;

    private final Set<UUID> struck = new HashSet<>();
    private final List<Vec3> history = new ArrayList<>();

    private @Nullable UUID target;
    private @Nullable Vec3 from, to;
    private Vec3 dir = new Vec3(1, 0, 0);
    private int dashes, dash;
    /**
     * The server state runs 0 while waiting to vanish, 1 while the rift opens, 2 during the dash,
     * and anything else during the exit glide.
     */
    private int state, stateAt;
    private double travelled;
    private boolean hitTarget, hidden;
    /** Tick at which the current dash began; -1 before the first one. */
    private int dashAt = -1;

    public RiftPhase(final EnderDragon dragon) { super(dragon); }

    @Override
    public EnderDragonPhase<RiftPhase> m_7309_() { return DragonMoves.RIFT; }

    @Override
    public void m_7083_() {
        super.m_7083_();
        target = null; from = to = null; dash = 0; state = 0; hitTarget = false; hidden = false;
        dashAt = -1;
        history.clear(); struck.clear();
    }

    /** Arm the rift against the given player. */
    public void setup(final UUID target) {
        this.target = target;

        final DragonBrain brain = brain();
        // Without a brain this counts as stage 1, so there are two dashes before the config cap is
        // applied.
        final int sc = brain == null ? 1 : brain.stage();
        // Stage 2 and enraged gives 4 dashes, reduced to the configured maximum if that is lower.
        dashes = Math.min(DragonConfig.i(DragonConfig.RIFT_DASHES),
                sc + 1 + (brain != null && brain.enraged() ? 1 : 0));
    }

    @Override
    public void sync(final int value) {
        hidden = value == HIDDEN;
        // The receiving side records the tick the dash started, for the dive animation and the
        // wing pose.
        if (value == DASHING) dashAt = tick;
    }

    /** Whether she is currently hidden inside the rift. */
    public boolean hidden() { return hidden; }

    private void show(final int mode) {
        hidden = mode == HIDDEN;
        DragonNetwork.sync(f_31176_, DragonMoves.RIFT, mode);
    }

    private int open() {
        final DragonBrain brain = brain();
        final int sc = brain == null ? 1 : brain.stage();
        // Stage 3 while enraged gives a telegraph of 30 - 8 - 4 = 18 ticks. Stage 1 without enrage
        // gives the full 30.
        return OPEN - 4 * Math.max(0, sc - 1) - (brain != null && brain.enraged() ? 4 : 0);
    }

    @Override
    protected void serverTick() {
        if (!(f_31176_.m_9236_() instanceof ServerLevel level)) return;
        final ServerPlayer player = player(target);

        /* Give up once the watchdog runs out, or when the target is gone before the final glide. */
        if (tick > LIMIT || (player == null && state != 3)) { abort(level, player); return; }

        if (tick == 1) {
            DragonMoves.sound(f_31176_, f_31176_.m_20182_(), SoundEvents.f_11894_, 14, 1.3F);
            DragonMoves.sound(f_31176_, f_31176_.m_20182_(), SoundEvents.f_11852_, 8, 0.4F);
            /* The puff of smoke is the telegraph for the vanish itself. */
            DragonNetwork.blink(level, f_31176_.m_20182_().m_82520_(0, 2, 0),
                    DragonMoves.floor(level, f_31176_.m_20185_(), f_31176_.m_20189_()), false);
            DragonNetwork.charge(f_31176_, 3F, VANISH + 2);
        }

        switch (state) {
            case 0 -> {
                if (player != null) DragonMoves.face(f_31176_, player.m_20182_(), 8);   // she is looking before she vanishes
                // She turns to face the player until VANISH, then hides.
                if (tick < VANISH) return;
                /* Hide her and park her high above while the rift opens. */
                show(HIDDEN);
                place(f_31176_.m_20182_().m_82520_(0, PARK, 0));
                next(level, player);
            }
            case 1 -> opening(level);
            case 2 -> { passing(level); cut(level); }
            default -> leaving(level);
        }
    }

    private void next(final ServerLevel level, final @Nullable ServerPlayer player) {
        if (player == null || dash >= dashes || !plan(level, player)) {
            abort(level, player); return;
        }
        state = 1; stateAt = tick;
        // This is the dash time, ceil(64 / 3.2) = 20 ticks, plus TRAIL and LEAD. The rifts
        // therefore stay open for the telegraph plus 31 ticks.
        final int pass = (int) Math.ceil(HALF * 2 / SPEED) + TRAIL + LEAD;
        /* Open a rift at both ends of the line. */
        for (final Vec3 at : new Vec3[]{from, to}) {
            DragonNetwork.rift(level, at.m_82520_(0, 3.5, 0), 12F, 4F, open() + pass);
            DragonMoves.sound(f_31176_, at, SoundEvents.f_12288_, 5, 1.8F);
            DragonMoves.sound(f_31176_, at, SoundEvents.f_11736_, 5, 0.5F);
        }
    }

    private void opening(final ServerLevel level) {
        final int d = tick - stateAt, telegraph = open();
        final Vec3 fA = floorOf(level, from), fB = floorOf(level, to);
        /*
         * The line is marked on the floor with light pulses until 12 ticks before
         * the dash, then with one strong mark and a sound.
         */
        final boolean live = d < telegraph - 12;
        if (d == telegraph - 12) {
            DragonNetwork.trackLine(f_31176_, 5, fA, fB, 16);
            DragonMoves.sound(f_31176_, fB, SoundEvents.f_12210_.m_203334_(), 6, 0.5F);
        } else if (live && d % 2 == 0)
            DragonNetwork.trackLine(f_31176_, 5, fA, fB, 4);

        /* Move her to the start of the line shortly before the dash. */
        if (d == telegraph - 8) {
            place(from);
            // Face along the line and stop turning.
            f_31176_.m_146922_(DragonMoves.yawTo(f_31176_, from.m_82549_(dir)));
            // This is cleared together with the yaw set just above, and passing clears it again
            // every tick.
            f_31176_.f_31085_ = 0;
        }
        if (d < telegraph) return;

        show(DASHING);
        // The history restarts at the start of the line, so the cut's look-back never reaches
        // positions from an earlier dash.
        state = 2; stateAt = tick; travelled = 0; history.clear();
        history.add(from);
        struck.clear();  // each dash can strike every player once
        DragonNetwork.blink(level, from.m_82520_(0, 2, 0), fA.f_82480_, true);
        // The trail lasts for the 20-tick dash plus 10 ticks.
        DragonNetwork.trail(f_31176_, 2, (float) SPEED, 0, (int) Math.ceil(HALF * 2 / SPEED) + 10);
        DragonMoves.sound(f_31176_, from, SoundEvents.f_215771_, 8, 0.6F);
        DragonMoves.sound(f_31176_, from, SoundEvents.f_11894_, 14, 1.1F);
    }

    private void passing(final ServerLevel level) {
        final Vec3 next = f_31176_.m_20182_().m_82549_(dir.m_82490_(SPEED));
        glide(next.m_82546_(f_31176_.m_20182_()));
        f_31176_.m_146922_(DragonMoves.yawTo(f_31176_, next.m_82549_(dir)));
        f_31176_.f_31085_ = 0;
        f_31176_.f_19812_ = true;

        history.add(f_31176_.m_20182_());
        travelled += SPEED;

        /* Scar the floor beneath her every other tick. */
        if ((tick - stateAt) % 2 == 0) {
            final Vec3 floor = floorOf(level, f_31176_.m_20182_());
            if (DragonMoves.solidFloor(level, floor.f_82479_, floor.f_82481_))
                DragonNetwork.scar(level, floor, 1, 6.0F,
                        DragonMoves.yawTo(f_31176_, floor.m_82549_(dir)) + 180.0F, 3, 70);
        }

        if ((tick - stateAt) % 5 == 0)
            DragonMoves.sound(f_31176_, f_31176_.m_20182_(), SoundEvents.f_11893_, 8, 1.4F);

        if ((tick - stateAt) % 2 == 1) shed(level);

        // At 3.2 blocks per tick the 64-block line is covered in 20 ticks.
        if (travelled < HALF * 2) return;

        state = 3; stateAt = tick;
    }

    private void leaving(final ServerLevel level) {
        final int d = tick - stateAt;
        /* Decelerate the last few ticks so the landing does not read as a teleport. */
        final double s = SPEED * Math.max(0.25, 1 - d / 5.0);
        glide(dir.m_82490_(s).m_82520_(0, 0.25, 0));
        f_31176_.f_19812_ = true;
        history.add(f_31176_.m_20182_());
        cut(level);

        // The exit glide lasts TRAIL ticks, so the cut, which lags TRAIL positions behind, can
        // still reach the end of the line.
        if (d < TRAIL) return;
        dash++;

        final ServerPlayer player = player(target);
        if (dash < dashes && player != null) {
            /* Vanish again and line up the next dash. */
            DragonNetwork.blink(level, f_31176_.m_20182_().m_82520_(0, 2, 0),
                    floorOf(level, f_31176_.m_20182_()).f_82480_, false);
            DragonMoves.sound(f_31176_, f_31176_.m_20182_(), SoundEvents.f_11852_, 8, 0.5F);
            show(HIDDEN);
            place(f_31176_.m_20182_().m_82520_(0, PARK, 0));
            next(level, player);
            return;
        }

        // This is the final push as she leaves the last dash, forward and slightly upward.
        f_31176_.m_20256_(dir.m_82490_(1.2).m_82520_(0, 0.3, 0));
        resolve(player, DragonBrain.Move.RIFT, hitTarget);
        finish();
    }

    /**
     * Leave small rings of hazards on solid floor a few ticks behind her, with a
     * second ring from stage two on.
     */
    private void shed(final ServerLevel level) {
        final int n = history.size();
        // At least TRAIL+1 positions are needed before a point TRAIL ticks back exists.
        if (n < TRAIL + 1) return;
        final Vec3 ahead = floorOf(level, history.get(n - 1 - TRAIL));
        if (!DragonMoves.solidFloor(level, ahead.f_82479_, ahead.f_82481_)) return;

        final DragonBrain brain = brain();
        final int sc = brain == null ? 1 : brain.stage();
        /* Fired sideways, across her line. */
        final double at = Math.atan2(dir.f_82481_, dir.f_82479_) + Math.PI / 2;
        final Vec3 c = ahead.m_82520_(0, 1.1, 0);
        final int fn = 2;
        DragonHazards.ring(f_31176_, c, 0, 0.32, at, 0, fn, 0, 90);
        if (sc >= 2) DragonHazards.ring(f_31176_, c, 0, 0.24, at + 0.5, 0, fn, 3, 110);
    }

    /** The cut: strikes players near the stretch of her path a few ticks behind her. */
    private void cut(final ServerLevel level) {
        final int n = history.size();
        // Two positions lagging TRAIL ticks are needed to form a segment.
        if (n < TRAIL + 2) return;
        final Vec3 now = history.get(n - 1 - TRAIL), then = history.get(n - 2 - TRAIL);
        // The band reaches ahead along her heading and a little behind.
        final Vec3 tip = now.m_82549_(dir.m_82490_(7)), tail = then.m_82546_(dir.m_82490_(4));

        final float damage = DragonConfig.f(DragonConfig.RIFT_DAMAGE);
        for (final ServerPlayer player : fighters()) {
            if (struck.contains(player.m_20148_())) continue;
            final Vec3 p = player.m_20182_();
            // Five blocks of vertical either side of the floor under her path.
            if (Math.abs(p.f_82480_ - (now.f_82480_ - ALTITUDE)) > 5) continue;
            // The player is moved to the path height, so only horizontal distance from the band
            // counts here.
            if (DragonMoves.segment(new Vec3(p.f_82479_, now.f_82480_, p.f_82481_), tail, tip) > HIT) continue;

            // Each player is struck at most once per dash.
            struck.add(player.m_20148_());
            if (damage > 0) player.m_6469_(DragonMoves.source(f_31176_), damage);
            /* Throw them sideways, away from her line, with a little push along it. */
            final Vec3 out = new Vec3(p.f_82479_ - now.f_82479_, 0, p.f_82481_ - now.f_82481_);
            // This removes the part of the offset that lies along the line, leaving only the
            // sideways direction.
            Vec3 side = out.m_82546_(dir.m_82490_(out.m_82526_(dir)));
            // A player standing right on the line has no sideways direction, so they are thrown to
            // the right of her heading.
            if (side.m_82556_() < 1e-4) side = new Vec3(-dir.f_82481_, 0, dir.f_82479_);
            DragonMoves.launch(player, side.f_82479_ + dir.f_82479_ * 0.6, side.f_82481_ + dir.f_82481_ * 0.6, 1.3, 0.6);
            DragonNetwork.shake(player, 14, 1.4F);
            DragonNetwork.impact(level, p.m_82520_(0, 1, 0), 2.0F, 0);

            if (player.m_20148_().equals(target)) hitTarget = true;
        }
    }

    /**
     * Pick the two ends of the line through the player's predicted position.
     * Directions are tried from a random start; on the first pass a line close
     * to the previous dash's direction is skipped. Returns false when no
     * direction gives a clear line.
     */
    private boolean plan(final ServerLevel level, final ServerPlayer player) {
        // The line is centred on where the player is predicted to be 6 ticks ahead.
        final Vec3 seam  = aim(player, 6.0);
        final double y   = DragonMoves.floor(level, seam.f_82479_, seam.f_82481_) + ALTITUDE;
        final double from0 = f_31176_.m_217043_().m_188500_() * Math.PI * 2;

        final Vec3 last = dash > 0 ? dir : null;
        // The first pass skips directions too close to the previous dash. The second pass accepts
        // any direction that is clear.
        for (int pass = 0; pass < 2; ++pass) {
            for (int i = 0; i < 16; ++i) {
                // This tries 16 headings 22.5 degrees apart, starting from a random angle.
                final double a = from0 + i * Math.PI / 8;
                final Vec3 d = new Vec3(Math.cos(a), 0, Math.sin(a));
                // The absolute value means a reversed direction also counts as the same line. A
                // dot product above 0.7 means the directions are within about 45 degrees of each
                // other.
                if (pass == 0 && last != null && Math.abs(d.m_82526_(last)) > 0.7) continue; // not the same line twice
                final Vec3 s = new Vec3(seam.f_82479_ - d.f_82479_ * HALF, y, seam.f_82481_ - d.f_82481_ * HALF);
                final Vec3 e = new Vec3(seam.f_82479_ + d.f_82479_ * HALF, y, seam.f_82481_ + d.f_82481_ * HALF);
                if (clear(level, s, e)) {
                    from = s; to = e; dir = d;
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Both ends lie within the arena plus a margin, and no spike stands near
     * any of the samples along the line.
     */
    private boolean clear(final ServerLevel level, final Vec3 s, final Vec3 e) {
        // Both ends may lie up to 14 blocks outside the arena radius.
        final double reach = DragonMoves.arenaRadius(f_31176_) + 14;
        if (DragonMoves.fromOrigin(f_31176_, s) > reach || DragonMoves.fromOrigin(f_31176_, e) > reach) return false;
        // There are 33 samples along the line, one every 2 blocks of its 64-block length.
        for (int i = 0; i <= 32; ++i) {
            final Vec3 at = s.m_165921_(e, i / 32.0);
            if (DragonMoves.nearSpike(level, at.f_82479_, at.f_82481_, 4.0)) return false;
        }
        return true;
    }

    private static Vec3 floorOf(final ServerLevel level, final Vec3 p) {
        return new Vec3(p.f_82479_, DragonMoves.floor(level, p.f_82479_, p.f_82481_), p.f_82481_);
    }

    /** Ends the move, bringing her back into view first if she is hidden. */
    private void abort(final ServerLevel level, final @Nullable ServerPlayer player) {
        // She is placed back in view first only when she is hidden. The result is reported either
        // way.
        if (hidden) {
            /* Reappear above the player, or above the arena centre when there is none. */
            final Vec3 settle = player != null
                    ? player.m_20182_().m_82520_(0, DragonConfig.d(DragonConfig.CIRCLE_HEIGHT) + 6, 0)
                    : DragonMoves.center(f_31176_).m_82520_(0, 24, 0);
            place(settle);
            show(SHOWN);
            DragonNetwork.blink(level, settle.m_82520_(0, 2, 0),
                    DragonMoves.floor(level, settle.f_82479_, settle.f_82481_), true);
        }
        resolve(player, DragonBrain.Move.RIFT, hitTarget);
        finish();
    }

    @Override
    public void animate(final float age, final DragonAnim anim) {
        /* The dive animation runs from the start of the dash while she is visible. */
        if (dashAt >= 0 && !hidden) anim.play("dive", age - dashAt);
    }

    @Override
    public void pose(final float age, final DragonPose pose) {
        /* Wings folded back during the dash. */
        final float fold = dashAt < 0 || hidden ? 0 : DragonPose.ramp(age - dashAt, 0, 4);
        pose.wings(fold, 0.15F, -1.0F, 0.4F);
        pose.head(fold, 0.5F, 0.2F);
    }
}
