// Stand-in for com.mojang.blaze3d.vertex.VertexConsumer: only what this project calls.
package com.mojang.blaze3d.vertex;

public interface VertexConsumer {
    VertexConsumer m_5483_(double x, double y, double z);

    VertexConsumer m_7421_(float u, float v);

    VertexConsumer m_6122_(int red, int green, int blue, int alpha);

    VertexConsumer m_85969_(int packedLight);

    void m_5752_();

    default VertexConsumer m_252986_(org.joml.Matrix4f pose, float x, float y, float z) {
        org.joml.Vector4f v = pose.transform(new org.joml.Vector4f(x, y, z, 1.0F));
        return m_5483_(v.x(), v.y(), v.z());
    }
}
