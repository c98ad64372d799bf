package com.wellevo.linggango.linggango_tweaks.tempestra;

import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

/**
 * Small geometry helpers shared by the storm code.
 */
public final class LightningMath {
    /** Squared-length threshold below which a vector is treated as zero. */
    private static final double EPSILON_SQUARED = 9.999999999999998e-15;

    private LightningMath() {
    }

    /** Euclidean length of a vector, squared. */
    public static double lengthSquared(Vec3 vector) {
        // Summing the squares avoids a square root, so comparisons against squared thresholds stay
        // cheap.
        return vector.f_82479_ * vector.f_82479_ + vector.f_82480_ * vector.f_82480_ + vector.f_82481_ * vector.f_82481_;
    }

    /**
     * Normalises {@code vector}, falling back to {@code fallback} when it is too close to zero to
     * have a meaningful direction.
     */
    public static Vec3 safeNormalize(Vec3 vector, Vec3 fallback) {
        double lengthSquared = lengthSquared(vector);
        // Dividing by the length only after the epsilon check keeps a zero vector from producing
        // NaN components.
        return lengthSquared <= EPSILON_SQUARED ? fallback : vector.m_82490_(1.0D / Math.sqrt(lengthSquared));
    }

    /** {@code vector} with its Y component replaced. */
    public static Vec3 withY(Vec3 vector, double y) {
        return new Vec3(vector.f_82479_, y, vector.f_82481_);
    }

    /** Hermite interpolation of {@code value} between {@code edge0} and {@code edge1}, clamped to 0..1. */
    public static float smoothstep(float edge0, float edge1, float value) {
        // If edge0 equals edge1 the division yields infinity or NaN; the clamp handles infinity,
        // so callers should keep the edges distinct.
        float t = Mth.m_14036_((value - edge0) / (edge1 - edge0), 0.0F, 1.0F);
        // The curve 3t² − 2t³ has zero slope at both ends, e.g. t = 0.5 gives 0.5 and t = 0.25
        // gives 0.15625.
        return t * t * (3.0F - 2.0F * t);
    }

    /**
     * An orthonormal right/up frame perpendicular to a forward direction, sampled radially.
     */
    public record Basis3(Vec3 forward, Vec3 right, Vec3 up) {
        private static final Vec3 FALLBACK_FORWARD = new Vec3(0.0D, 0.0D, 1.0D);
        private static final Vec3 UNIT_X = new Vec3(1.0D, 0.0D, 0.0D);
        private static final Vec3 UNIT_Y = new Vec3(0.0D, 1.0D, 0.0D);

        /** Builds the frame for a forward direction (normalised first). */
        public static Basis3 fromForward(Vec3 forward) {
            Vec3 axis = safeNormalize(forward, FALLBACK_FORWARD);
            // Cross the forward with whichever world axis is least parallel to it, so the frame is
            // always well defined (a near-vertical forward crossed with +Y would degenerate).
            Vec3 reference = Math.abs(axis.f_82480_) > 0.999D ? UNIT_X : UNIT_Y;
            // Right is perpendicular to both the reference axis and forward; the unit X fallback
            // only applies if the cross product collapses.
            Vec3 right = safeNormalize(reference.m_82537_(axis), UNIT_X);
            // Forward and right are already unit and perpendicular, so their cross product is unit
            // length and completes the frame.
            Vec3 up = safeNormalize(axis.m_82537_(right), UNIT_Y);
            return new Basis3(axis, right, up);
        }

        /** A point at {@code radius} from the axis, at the given angle around it. */
        public Vec3 radial(double angleRadians, double radius) {
            // Angle zero lands on right and a quarter turn lands on up; the offset is relative to
            // the axis, so callers add the origin.
            return this.right.m_82490_(Math.cos(angleRadians) * radius)
                    .m_82549_(this.up.m_82490_(Math.sin(angleRadians) * radius));
        }
    }
}
