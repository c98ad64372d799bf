// Stand-in for net.minecraft.world.entity.EntityDimensions: only what this project calls.
package net.minecraft.world.entity;

import net.minecraft.world.phys.AABB;

public class EntityDimensions {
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
