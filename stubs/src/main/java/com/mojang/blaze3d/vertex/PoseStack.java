// Stand-in for com.mojang.blaze3d.vertex.PoseStack: only what this project calls.
package com.mojang.blaze3d.vertex;

public class PoseStack {
    public void m_85837_(double x, double y, double z) {
    }

    public void m_252781_(org.joml.Quaternionf rotation) {
    }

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
        private final org.joml.Matrix4f matrix = new org.joml.Matrix4f();

        public org.joml.Matrix4f m_252922_() {
            return matrix;
        }
    }
}
