/*
 * Runs a grounded tail spin. During the windup the yaw creeps one way, then SPIN ticks turn it by
 * TURN degrees per tick the other way. Every tick the tail bearing is read from m_31101_ plus a
 * whip offset table, and the arc covered since the previous tick is checked against nearby
 * players. Each player is struck at most once per run. LAG ticks after the spin ends, the move
 * resolves on whether the brain's current target was struck. The side chosen in setup is sent
 * through DragonNetwork.sync, and the sync method applies the received value so the animation
 * plays the matching left or right clip.
 */
package com.wellevo.linggango.linggango_tweaks.dragon;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.enderdragon.phases.EnderDragonPhase;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

public class TailPhase extends MovePhase {

    private static final int SPIN = 10;
    private static final float TURN = 20.0F;
    private static final int TRAIL = 16;
    private static final int LAG = 16;

    /**
     * Per-tick offsets in degrees, subtracted from the tail bearing. Index tick - 1 is used and
     * clamped, so ticks past the end keep the last value.
     */
    private static final float[] WHIP = {
            0.0F, -0.1F, -0.7F, -1.9F, -3.8F, -6.5F, -9.7F, -13.3F,
            -17.0F, -20.6F, -23.5F, -25.3F, -24.6F, -20.3F, -11.4F, -1.1F,
            8.7F, 17.3F, 24.3F, 29.8F, 33.7F, 35.6F, 34.6F, 30.2F,
            22.5F, 12.5F, 2.0F, -7.1F, -13.7F, -17.7F, -19.6F, -19.6F,
            -18.4F, -16.2F, -13.5F, -10.6F, -8.0F
    };

    /**
     * Holds players already hit this run. Entries are added before damage is applied, so a player
     * is skipped from then on even when damage is zero.
     */
    private final Set<UUID> struck = new HashSet<>();
    private int side = 1;
    private float lastTail;

    public TailPhase(EnderDragon dragon) {
        super(dragon);
    }

    @Override
    public EnderDragonPhase<TailPhase> m_7309_() {
        return DragonMoves.TAIL;
    }

    @Override
    public void m_7083_() {
        super.m_7083_();
        struck.clear();
    }

    public void setup(int side) {
        this.side = side >= 0 ? 1 : -1;
        // The normalised side is sent out so that the receiving sync call picks the same clip as
        // the server.
        DragonNetwork.sync(f_31176_, DragonMoves.TAIL, this.side);
    }

    @Override
    public void sync(int value) {
        side = value >= 0 ? 1 : -1;
    }

    @Override
    public void animate(float time, DragonAnim out) {
        out.play(side > 0 ? "tail_r" : "tail_l",
                DragonAnim.map(time, 0.0F, 0.0F, DragonConfig.i(DragonConfig.TAIL_WINDUP), 10.0F));
    }

    private float tailYaw() {
        float whip = WHIP[Mth.m_14045_(tick - 1, 0, WHIP.length - 1)] * side;
        // The bearing is element 0 of m_31101_(TRAIL, 1.0F) turned by 180 degrees, with the whip
        // offset mirrored by side.
        return Mth.m_14177_((float) f_31176_.m_31101_(TRAIL, 1.0F)[0] + 180.0F - whip);
    }

    @Override
    protected void serverTick() {
        if (!DragonMoves.grounded(f_31176_)) {
            finish();
            return;
        }
        stand();

        int windup = DragonConfig.i(DragonConfig.TAIL_WINDUP);

        if (tick == 1) {
            DragonMoves.sound(f_31176_, f_31176_.m_20182_(), SoundEvents.f_11894_, 5.0F, 0.8F);
            DragonMoves.sound(f_31176_, f_31176_.m_20182_(), SoundEvents.f_215774_, 6.0F, 0.5F);
            lastTail = tailYaw();
        }

        if (tick <= windup) {
            // During the windup the yaw moves 1.5 degrees per tick against the spin direction, as
            // a coil.
            f_31176_.m_146922_(Mth.m_14177_(f_31176_.m_146908_() - side * 1.5F));
        } else if (tick <= windup + SPIN) {
            // Ten ticks at 20 degrees turn the yaw by 200 degrees over the spin. The sound plays
            // on spin ticks 1, 4, 7 and 10.
            f_31176_.m_146922_(Mth.m_14177_(f_31176_.m_146908_() + side * TURN));
            if ((tick - windup) % 3 == 1) {
                DragonMoves.sound(f_31176_, f_31176_.m_20182_(), SoundEvents.f_12317_, 5.0F, 0.45F);
            }
        }
        f_31176_.f_31085_ = 0.0F;
        if (tick == windup + 1) {
            DragonNetwork.trail(f_31176_, 5, 1.4F, 0.0F, 34);
        }

        float tail = tailYaw();
        if (tick > windup) {
            // Hits are only tested after the windup, but lastTail is refreshed on every tick so
            // the first tested arc starts from the previous tick's bearing.
            sweep(lastTail, tail);
        }
        lastTail = tail;

        // The move ends 26 ticks after the windup. It resolves against brain().target() rather
        // than a stored target, and a null brain gives a null target.
        if (tick >= windup + SPIN + LAG) {
            ServerPlayer target = brain() == null ? null : brain().target();
            resolve(target, DragonBrain.Move.TAIL, target != null && struck.contains(target.m_20148_()));
            finish();
        }
    }

    private void sweep(float from, float to) {
        float delta = Mth.m_14177_(to - from);
        // Changes under half a degree are ignored, so a still tail neither spawns particles nor
        // strikes.
        if (Math.abs(delta) < 0.5F) {
            return;
        }
        double reach = DragonConfig.d(DragonConfig.TAIL_REACH);
        float damage = DragonConfig.f(DragonConfig.TAIL_DAMAGE);

        // Debris spawns only on even ticks, at 80 percent of reach along the new bearing and 0.3
        // above the floor.
        if (f_31176_.m_9236_() instanceof ServerLevel level && tick % 2 == 0) {
            Vec3 dir = DragonMoves.facingOf(to);
            double floor = DragonMoves.floor(level, f_31176_.m_20185_(), f_31176_.m_20189_());
            DragonMoves.particles(level,
                    new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_50259_.m_49966_()),
                    f_31176_.m_20185_() + dir.f_82479_ * reach * 0.8, floor + 0.3,
                    f_31176_.m_20189_() + dir.f_82481_ * reach * 0.8, 10, 1.2, 0.1, 1.2, 0.25);
        }

        for (ServerPlayer player : fighters()) {
            if (struck.contains(player.m_20148_())) {
                continue;
            }
            double dx = player.m_20185_() - f_31176_.m_20185_();
            double dz = player.m_20189_() - f_31176_.m_20189_();
            double distance = Math.sqrt(dx * dx + dz * dz);
            if (distance > reach) {
                continue;
            }
            double height = player.m_20186_()
                    - DragonMoves.floor(player.m_9236_(), player.m_20185_(), player.m_20189_());
            // A player more than 0.9 above the floor under them is skipped, so jumping avoids the
            // tail.
            if (height > 0.9) {
                continue;
            }
            float bearing = DragonMoves.yawTo(f_31176_, player.m_20182_());
            float rel = Mth.m_14177_(bearing - from);
            // A player is swept when their bearing, relative to from, lies between 0 and delta
            // with 6 degrees of slack at each end. With from 30 and to 50, delta is 20, so
            // bearings 24 to 56 are hit and 60 is missed.
            boolean swept = delta > 0.0F ? (rel >= -6.0F && rel <= delta + 6.0F)
                    : (rel <= 6.0F && rel >= delta - 6.0F);
            if (!swept) {
                continue;
            }
            struck.add(player.m_20148_());
            if (damage > 0.0F) {
                player.m_6469_(DragonMoves.source(f_31176_), damage);
            }
            float radians = bearing * ((float) Math.PI / 180F);
            double sign = Math.signum(delta);
            // The launch direction comes from the player's bearing and is signed by the swing
            // direction, giving the tangential part. A smaller outward push along dx and dz is
            // added to it.
            double tx = Mth.m_14089_(radians) * sign;
            double tz = Mth.m_14031_(radians) * sign;
            // The floor of 0.001 prevents division by zero for a player standing at f_31176_'s
            // centre.
            double length = Math.max(distance, 0.001);
            DragonMoves.launch(player, tx * 1.1 + dx / length * 0.4, tz * 1.1 + dz / length * 0.4, 1.2, 0.45);
            DragonNetwork.shake(player, 8, 0.6F);
        }
    }

    @Override
    public void pose(float time, DragonPose out) {
        float windup = DragonConfig.i(DragonConfig.TAIL_WINDUP);
        // Spin rises over the last 3 windup ticks and decays over 8 ticks after the spin. Coil
        // builds across the windup and releases in 4 ticks, and the larger of the two drives the
        // wings and head.
        float spin = DragonPose.ramp(time, windup - 3.0F, windup)
                * (1.0F - DragonPose.ramp(time, windup + SPIN, windup + SPIN + 8.0F));
        float coil = DragonPose.ease(DragonPose.ramp(time, 0.0F, windup))
                * (1.0F - DragonPose.ramp(time, windup, windup + 4.0F));
        out.stand(1.0F);
        out.unfold(Math.max(0.5F * spin, 0.8F * coil), 0.6F, 0.05F, -0.45F);
        out.head(Math.max(spin, coil), 0.35F + 0.3F * coil, -0.2F + 0.4F * coil);
    }
}
