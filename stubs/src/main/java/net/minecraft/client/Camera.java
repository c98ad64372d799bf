// Stand-in for net.minecraft.client.Camera: only what this project calls.
package net.minecraft.client;

import net.minecraft.world.phys.Vec3;

public class Camera {
    private Vec3 position = Vec3.f_82478_;
    private float yRot;

    public Vec3 m_90583_() {
        return position;
    }

    public float m_90590_() {
        return yRot;
    }
}