package com.wellevo.linggango.linggango_tweaks.tempestra;

import com.wellevo.linggango.linggango_tweaks.config.TempestraConfig;

import java.util.Optional;
import java.util.Random;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

/**
 * The shape both sides agree on for a bolt: a channel drawn down from the cloud base to the strike
 * point, with one fork leaving it partway down. The fork comes only from the bolt's seed, its
 * strike point and the synced cloud base height, so the client draws it where the server strikes.
 */
public final class LightningShape {
    /** The fork leaves the channel between these fractions of the way down from the cloud base. */
    private static final float BRANCH_MIN = 0.35F;
    private static final float BRANCH_MAX = 0.65F;
    /** Lean of the fork away from the vertical: horizontal reach per block of drop. */
    private static final double LEAN_MIN = 0.25D;
    private static final double LEAN_MAX = 0.6D;
    /** The cloud base must sit at least this far above the strike for a fork to form. */
    private static final double MIN_HEIGHT = 8.0D;
    private static final Vec3 DOWN = new Vec3(0.0D, -1.0D, 0.0D);

    private LightningShape() {
    }

    /**
     * One fork: it leaves the channel at {@code branch} and ends at {@code end}, level with the
     * strike point.
     */
    public record Fork(Vec3 branch, Vec3 end) {
    }

    /**
     * The fork of a bolt striking {@code strike}, or empty when the cloud base is not far enough
     * above the strike point to leave room for one.
     */
    public static Optional<Fork> fork(Vec3 strike, long seed, double cloudBase) {
        // Negative when the strike is above the cloud base, which the MIN_HEIGHT check also
        // rejects.
        double height = cloudBase - strike.f_82480_;
        if (height < MIN_HEIGHT) {
            return Optional.empty();
        }
        // java.util.Random gives the same sequence for a seed on every JVM, which lets server and
        // client agree.
        Random random = new Random(seed);
        // Draws happen in a fixed order, so the same seed always gives the same fork.
        float down = Mth.m_14179_(random.nextFloat(), BRANCH_MIN, BRANCH_MAX);
        // Adding, removing or reordering draws moves every fork and splits the client drawing from
        // the server strike.
        double angle = random.nextDouble() * Math.PI * 2.0D;
        double lean = LEAN_MIN + random.nextDouble() * (LEAN_MAX - LEAN_MIN);

        // The channel runs straight down over the strike point, so the branch sits above it.
        Vec3 branch = LightningMath.withY(strike, cloudBase - height * down);
        // Example: cloud base 192 and strike y 64 give height 128. Down 0.5 puts the branch at y
        // 128, the drop is 64, and lean 0.4 sets the end 25.6 blocks out.
        double drop = branch.f_82480_ - strike.f_82480_;
        // The fork leans out sideways around the downward axis, further the longer its drop.
        Vec3 offset = LightningMath.Basis3.fromForward(DOWN).radial(angle, drop * lean);
        return Optional.of(new Fork(branch, strike.m_82549_(offset)));
    }

    /**
     * Where the fork of a freshly struck bolt touches the ground, or empty when forks are off, the
     * bolt may not split, it has no fork, or the ground under the fork's end rises to the branch
     * point.
     */
    public static Optional<Vec3> secondaryImpact(LightningBolt bolt, ServerLevel level) {
        if (!TempestraConfig.SPLITS_ENABLED.get()) {
            return Optional.empty();
        }
        // Bolts that are not SplitAllowed may always split.
        if (bolt instanceof SplitAllowed split && !split.tempestra$allowsSplitting()) {
            return Optional.empty();
        }
        // Same seed and synced cloud base as the client uses to draw the fork.
        Optional<Fork> fork = fork(bolt.m_20182_(), bolt.f_20859_, TempestraConfig.CLOUD_BASE_HEIGHT.get());
        if (fork.isEmpty()) {
            return Optional.empty();
        }
        Vec3 end = fork.get().end();
        // The fork reaches down to the surface under its end, wherever that is.
        int ground = level.m_6924_(Heightmap.Types.MOTION_BLOCKING, Mth.m_14107_(end.f_82479_), Mth.m_14107_(end.f_82481_));
        // Ground at or above the branch point would make the fork climb, so there is no second
        // impact.
        if (ground >= fork.get().branch().f_82480_) {
            return Optional.empty();
        }
        // Y is the heightmap value for that column.
        return Optional.of(new Vec3(end.f_82479_, ground, end.f_82481_));
    }
}
