// Stand-in for net.minecraft.client.Camera: only what this project calls.
package net.minecraft.client;

import net.minecraft.world.phys.Vec3;

/**
 * Never moves: it stays at the origin with yaw 0, a fixed forward vector of (0,0,1) and no entity,
 * unlike the game's camera, which follows its entity each frame.
 */
public class Camera {
    public org.joml.Vector3f getLookVector() { return m_253058_(); }
    public Vec3 getPosition() { return m_90583_(); }
    public org.joml.Vector3f m_252775_() { return new org.joml.Vector3f(-1, 0, 0); }
    public org.joml.Vector3f m_253028_() { return new org.joml.Vector3f(0, 1, 0); }
    public org.joml.Vector3f m_253058_() { return new org.joml.Vector3f(0, 0, 1); }
    public net.minecraft.world.entity.Entity m_90592_() { return null; }
    public boolean m_90593_() { return false; }
    public boolean m_90594_() { return false; }
    private final org.joml.Quaternionf rotation = new org.joml.Quaternionf();
    /** rotation */
    public org.joml.Quaternionf m_253121_() {
        return rotation;
    }
    private net.minecraft.world.level.material.FogType fluidInCamera = net.minecraft.world.level.material.FogType.NONE;
    /** getFluidInCamera */
    public net.minecraft.world.level.material.FogType m_167685_() {
        return fluidInCamera;
    }
    private Vec3 position = Vec3.f_82478_;
    private float yRot;

    public Vec3 m_90583_() {
        return position;
    }

    public float m_90590_() {
        return yRot;
    }
    /** getBlockPosition */
    public net.minecraft.core.BlockPos m_90588_() {
        return net.minecraft.core.BlockPos.m_274446_(m_90583_());
    }
}
