// Stand-in for net.minecraft.world.phys.Vec3: only what this project calls.
package net.minecraft.world.phys;

import net.minecraft.core.Position;
import net.minecraft.core.Vec3i;

public class Vec3 implements Position {
    public Vec3(org.joml.Vector3f v) { this(v.x(), v.y(), v.z()); }
    public Vec3 m_82492_(double x, double y, double z) { return m_82520_(-x, -y, -z); }
    public static Vec3 m_82501_(int rgb) { return new Vec3((rgb >> 16 & 255) / 255.0D, (rgb >> 8 & 255) / 255.0D, (rgb & 255) / 255.0D); }
    /**
     * Uses exact double Math.cos and Math.sin, while Minecraft's yRot takes float values from its
     * sine table, so results can differ slightly from the game's.
     */
    public Vec3 m_82524_(float angle) { double c = Math.cos(angle), s = Math.sin(angle); return new Vec3(f_82479_ * c + f_82481_ * s, f_82480_, f_82481_ * c - f_82479_ * s); }
    public org.joml.Vector3f m_252839_() { return new org.joml.Vector3f((float) f_82479_, (float) f_82480_, (float) f_82481_); }
    public Vec3 add(Vec3 o) { return m_82549_(o); }
    public Vec3 cross(Vec3 o) { return m_82537_(o); }
    public static Vec3 directionFromRotation(float xRot, float yRot) { return m_82498_(xRot, yRot); }
    public double lengthSqr() { return m_82556_(); }
    public Vec3 lerp(Vec3 to, double delta) { return m_165921_(to, delta); }
    public double distanceToSqr(Vec3 o) { return m_82557_(o); }
    public double dot(Vec3 o) { return m_82526_(o); }
    public Vec3 yRot(float angle) { return m_82524_(angle); }
    public Vec3 m_82520_(double x, double y, double z) {
        return new Vec3(f_82479_ + x, f_82480_ + y, f_82481_ + z);
    }

    public static final Vec3 f_82478_ = new Vec3(0.0D, 0.0D, 0.0D);
    public static final Vec3 ZERO = f_82478_;

    public final double f_82479_;
    public final double f_82480_;
    public final double f_82481_;

    public Vec3(double x, double y, double z) {
        this.f_82479_ = x;
        this.f_82480_ = y;
        this.f_82481_ = z;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public static Vec3 m_82512_(Vec3i pos) {
        return new Vec3(pos.m_123341_() + 0.5D, pos.m_123342_() + 0.5D, pos.m_123343_() + 0.5D);
    }

    public static Vec3 m_82539_(Vec3i pos) {
        return new Vec3(pos.m_123341_() + 0.5D, pos.m_123342_(), pos.m_123343_() + 0.5D);
    }

    public Vec3 m_82549_(Vec3 other) {
        return new Vec3(f_82479_ + other.f_82479_, f_82480_ + other.f_82480_, f_82481_ + other.f_82481_);
    }

    public Vec3 m_82490_(double factor) {
        return new Vec3(f_82479_ * factor, f_82480_ * factor, f_82481_ * factor);
    }

    public Vec3 m_82537_(Vec3 o) {
        return new Vec3(f_82480_ * o.f_82481_ - f_82481_ * o.f_82480_, f_82481_ * o.f_82479_ - f_82479_ * o.f_82481_, f_82479_ * o.f_82480_ - f_82480_ * o.f_82479_);
    }

    public double m_82557_(Vec3 o) {
        double dx = o.f_82479_ - f_82479_, dy = o.f_82480_ - f_82480_, dz = o.f_82481_ - f_82481_;
        return dx * dx + dy * dy + dz * dz;
    }

    @Override
    public double m_7096_() {
        return f_82479_;
    }

    @Override
    public double m_7098_() {
        return f_82480_;
    }

    @Override
    public double m_7094_() {
        return f_82481_;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Vec3 v && Double.compare(v.f_82479_, f_82479_) == 0 && Double.compare(v.f_82480_, f_82480_) == 0 && Double.compare(v.f_82481_, f_82481_) == 0;
    }

    @Override
    public int hashCode() {
        return Double.hashCode(f_82479_) * 961 + Double.hashCode(f_82480_) * 31 + Double.hashCode(f_82481_);
    }

    @Override
    public String toString() {
        return "(" + f_82479_ + ", " + f_82480_ + ", " + f_82481_ + ")";
    }

    /** x, plain name */
    public final double x;
    /** y, plain name */
    public final double y;
    /** z, plain name */
    public final double z;
    /** normalize */
    public Vec3 m_82541_() {
        double length = m_82553_();
        return length < 1.0E-4D ? f_82478_ : new Vec3(f_82479_ / length, f_82480_ / length, f_82481_ / length);
    }
    /** subtract */
    public Vec3 m_82546_(Vec3 o) {
        return new Vec3(f_82479_ - o.f_82479_, f_82480_ - o.f_82480_, f_82481_ - o.f_82481_);
    }
    /** length */
    public double m_82553_() {
        return Math.sqrt(m_82556_());
    }
    /** lengthSqr */
    public double m_82556_() {
        return f_82479_ * f_82479_ + f_82480_ * f_82480_ + f_82481_ * f_82481_;
    }
    /** multiply(x, y, z) */
    public Vec3 m_82542_(double x, double y, double z) {
        return new Vec3(f_82479_ * x, f_82480_ * y, f_82481_ * z);
    }
    /** closerThan */
    public boolean m_82509_(Position o, double distance) {
        double dx = o.m_7096_() - f_82479_;
        double dy = o.m_7098_() - f_82480_;
        double dz = o.m_7094_() - f_82481_;
        return dx * dx + dy * dy + dz * dz < distance * distance;
    }
    /** distanceToSqr(x, y, z) */
    public double m_82531_(double x, double y, double z) {
        double dx = x - f_82479_;
        double dy = y - f_82480_;
        double dz = z - f_82481_;
        return dx * dx + dy * dy + dz * dz;
    }
    /** length, plain name */
    public double length() {
        return m_82553_();
    }
    /** normalize, plain name */
    public Vec3 normalize() {
        return m_82541_();
    }
    /** scale, plain name */
    public Vec3 scale(double factor) {
        return m_82490_(factor);
    }
    /** subtract, plain name */
    public Vec3 subtract(Vec3 o) {
        return m_82546_(o);
    }
    /** add(x, y, z), plain name */
    public Vec3 add(double x, double y, double z) {
        return m_82520_(x, y, z);
    }
    /** lerp */
    public Vec3 m_165921_(Vec3 to, double delta) {
        return new Vec3(f_82479_ + (to.f_82479_ - f_82479_) * delta, f_82480_ + (to.f_82480_ - f_82480_) * delta, f_82481_ + (to.f_82481_ - f_82481_) * delta);
    }
    /** dot */
    public double m_82526_(Vec3 o) {
        return f_82479_ * o.f_82479_ + f_82480_ * o.f_82480_ + f_82481_ * o.f_82481_;
    }
    /** distanceTo */
    public double m_82554_(Vec3 o) {
        return Math.sqrt(m_82557_(o));
    }
    /** horizontalDistance */
    public double m_165924_() {
        return Math.sqrt(m_165925_());
    }
    /** horizontalDistanceSqr */
    public double m_165925_() {
        return f_82479_ * f_82479_ + f_82481_ * f_82481_;
    }
    /** directionFromRotation(xRot, yRot) */
    public static Vec3 m_82498_(float xRot, float yRot) {
        // Here too the trigonometry is computed in double and then cast to float, where Minecraft
        // reads its float sine table, so directions can differ in the last digits.
        float yc = (float) Math.cos(-yRot * (Math.PI / 180.0) - Math.PI);
        float ys = (float) Math.sin(-yRot * (Math.PI / 180.0) - Math.PI);
        float xc = (float) -Math.cos(-xRot * (Math.PI / 180.0));
        float xs = (float) Math.sin(-xRot * (Math.PI / 180.0));
        return new Vec3(ys * xc, xs, yc * xc);
    }
}
