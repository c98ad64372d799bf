// Stand-in for com.mojang.blaze3d.vertex.PoseStack: only what this project calls.
package com.mojang.blaze3d.vertex;

public class PoseStack {
    /** clear: whether only the base pose is left (always, as push and pop keep no stack here) */
    public boolean m_85851_() {
        return true;
    }
    public void m_252931_(org.joml.Matrix4f matrix) { m_85850_().m_252922_().mul(matrix); }
    public void mulPoseMatrix(org.joml.Matrix4f matrix) { m_252931_(matrix); }
    public Pose last() { return m_85850_(); }
    public void pushPose() { m_85836_(); }
    public void popPose() { m_85849_(); }
    public void scale(float x, float y, float z) { m_85841_(x, y, z); }
    public void translate(double x, double y, double z) { m_85837_(x, y, z); }
    public void translate(float x, float y, float z) { m_252880_(x, y, z); }
    public void mulPose(org.joml.Quaternionf rotation) { m_252781_(rotation); }
    /**
     * Translations, rotations and scalings do nothing here, unlike Minecraft, which applies them
     * to the top pose.
     */
    public void m_85837_(double x, double y, double z) {
    }

    public void m_252781_(org.joml.Quaternionf rotation) {
    }

    /**
     * No copy is pushed, so a pop undoes nothing.
     */
    public void m_85836_() {
    }

    public void m_85849_() {
    }

    public void m_252880_(float x, float y, float z) {
    }

    public void m_85841_(float x, float y, float z) {
    }

    private final Pose pose = new Pose();

    public Pose m_85850_() {
        return pose;
    }

    public static final class Pose {
        private final org.joml.Matrix3f normal = new org.joml.Matrix3f();
        public org.joml.Matrix3f m_252943_() { return normal; }
        public org.joml.Matrix4f pose() { return m_252922_(); }
        public org.joml.Matrix3f normal() { return normal; }
        private final org.joml.Matrix4f matrix = new org.joml.Matrix4f();

        public org.joml.Matrix4f m_252922_() {
            return matrix;
        }
    }
}
