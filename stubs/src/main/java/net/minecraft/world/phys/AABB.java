// Stand-in for net.minecraft.world.phys.AABB: only what this project calls.
package net.minecraft.world.phys;

/**
 * The two-point method gives the start point if it lies inside, else the end point if inside, else
 * empty; Minecraft returns where the segment first meets a face, so for the box 0..1 and a segment
 * from (-1,0.5,0.5) to (2,0.5,0.5) it gives (0,0.5,0.5) where this stub gives empty.
 */
public class AABB {
    /** min along an axis */
    public double m_82340_(net.minecraft.core.Direction.Axis axis) {
        return switch (axis) { case X -> f_82288_; case Y -> f_82289_; case Z -> f_82290_; };
    }
    /** max along an axis */
    public double m_82374_(net.minecraft.core.Direction.Axis axis) {
        return switch (axis) { case X -> f_82291_; case Y -> f_82292_; case Z -> f_82293_; };
    }
    public AABB(Vec3 a, Vec3 b) { this(a.f_82479_, a.f_82480_, a.f_82481_, b.f_82479_, b.f_82480_, b.f_82481_); }
    public Vec3 m_82399_() { return new Vec3((f_82288_ + f_82291_) / 2, (f_82289_ + f_82292_) / 2, (f_82290_ + f_82293_) / 2); }
    public AABB m_82363_(double x, double y, double z) { return new AABB(f_82288_ + Math.min(0, x), f_82289_ + Math.min(0, y), f_82290_ + Math.min(0, z), f_82291_ + Math.max(0, x), f_82292_ + Math.max(0, y), f_82293_ + Math.max(0, z)); }
    public AABB m_82377_(double x, double y, double z) { return new AABB(f_82288_ - x, f_82289_ - y, f_82290_ - z, f_82291_ + x, f_82292_ + y, f_82293_ + z); }
    public AABB m_82386_(double x, double y, double z) { return new AABB(f_82288_ + x, f_82289_ + y, f_82290_ + z, f_82291_ + x, f_82292_ + y, f_82293_ + z); }
    public AABB m_82406_(double amount) { return m_82400_(-amount); }
    public java.util.Optional<Vec3> m_82371_(Vec3 from, Vec3 to) { return m_82390_(from) ? java.util.Optional.of(from) : m_82390_(to) ? java.util.Optional.of(to) : java.util.Optional.empty(); }
    public final double f_82288_;
    public final double f_82289_;
    public final double f_82290_;
    public final double f_82291_;
    public final double f_82292_;
    public final double f_82293_;

    public AABB(double x1, double y1, double z1, double x2, double y2, double z2) {
        this.f_82288_ = Math.min(x1, x2);
        this.f_82289_ = Math.min(y1, y2);
        this.f_82290_ = Math.min(z1, z2);
        this.f_82291_ = Math.max(x1, x2);
        this.f_82292_ = Math.max(y1, y2);
        this.f_82293_ = Math.max(z1, z2);
    }

    public AABB m_82400_(double amount) {
        return new AABB(f_82288_ - amount, f_82289_ - amount, f_82290_ - amount, f_82291_ + amount, f_82292_ + amount, f_82293_ + amount);
    }

    public AABB(net.minecraft.core.BlockPos pos) {
        this(pos.m_123341_(), pos.m_123342_(), pos.m_123343_(), pos.m_123341_() + 1, pos.m_123342_() + 1, pos.m_123343_() + 1);
    }
    /** ofSize */
    public static AABB m_165882_(Vec3 center, double xSize, double ySize, double zSize) {
        return new AABB(center.f_82479_ - xSize / 2.0D, center.f_82480_ - ySize / 2.0D, center.f_82481_ - zSize / 2.0D,
                center.f_82479_ + xSize / 2.0D, center.f_82480_ + ySize / 2.0D, center.f_82481_ + zSize / 2.0D);
    }
    /** intersects */
    public boolean m_82381_(AABB o) {
        return f_82288_ < o.f_82291_ && f_82291_ > o.f_82288_ && f_82289_ < o.f_82292_ && f_82292_ > o.f_82289_
                && f_82290_ < o.f_82293_ && f_82293_ > o.f_82290_;
    }
    /** inflate, plain name */
    public AABB inflate(double amount) {
        return m_82400_(amount);
    }
    /** contains(x, y, z) */
    public boolean m_82393_(double x, double y, double z) {
        return x >= f_82288_ && x < f_82291_ && y >= f_82289_ && y < f_82292_ && z >= f_82290_ && z < f_82293_;
    }
    /** contains(point) */
    public boolean m_82390_(Vec3 point) {
        return m_82393_(point.f_82479_, point.f_82480_, point.f_82481_);
    }
}
