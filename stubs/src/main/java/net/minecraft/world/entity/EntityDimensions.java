// Stand-in for net.minecraft.world.entity.EntityDimensions: only what this project calls.
package net.minecraft.world.entity;

import net.minecraft.world.phys.AABB;

public class EntityDimensions {
    public static EntityDimensions m_20395_(float width, float height) { return new EntityDimensions(width, height); }
    public AABB m_20393_(net.minecraft.world.phys.Vec3 pos) { return m_20384_(pos.f_82479_, pos.f_82480_, pos.f_82481_); }
    public final float f_20377_;
    public final float f_20378_;

    public EntityDimensions(float width, float height) {
        this.f_20377_ = width;
        this.f_20378_ = height;
    }

    /** makeBoundingBox */
    public AABB m_20384_(double x, double y, double z) {
        float half = this.f_20377_ / 2.0F;
        return new AABB(x - half, y, z - half, x + half, y + this.f_20378_, z + half);
    }
}
