// Stand-in for com.mojang.blaze3d.vertex.VertexConsumer: only what this project calls.
package com.mojang.blaze3d.vertex;

public interface VertexConsumer {
    /** vertex, all attributes at once */
    default void m_5954_(float x, float y, float z, float red, float green, float blue, float alpha, float u, float v,
                         int overlay, int light, float normalX, float normalY, float normalZ) {
        m_5483_(x, y, z);
        m_6122_((int) (red * 255.0F), (int) (green * 255.0F), (int) (blue * 255.0F), (int) (alpha * 255.0F));
        m_7421_(u, v);
        m_7122_(overlay & 0xFFFF, overlay >> 16 & 0xFFFF);
        m_85969_(light);
        m_5601_(normalX, normalY, normalZ);
        m_5752_();
    }
    /** Forge: putBulkData with an alpha */
    default void putBulkData(PoseStack.Pose pose, net.minecraft.client.renderer.block.model.BakedQuad quad, float[] brightness,
                             float red, float green, float blue, float alpha, int[] lightmap, int overlay, boolean readExistingColor) {
        // This drops the alpha and calls the no-op default below, so nothing is written, where
        // Forge's version writes each quad vertex with this alpha.
        m_85995_(pose, quad, brightness, red, green, blue, lightmap, overlay, readExistingColor);
    }
    default VertexConsumer color(float r, float g, float b, float a) { return m_6122_((int) (r * 255), (int) (g * 255), (int) (b * 255), (int) (a * 255)); }
    default void endVertex() { m_5752_(); }
    /** putBulkData(pose, quad, brightness[4], r, g, b, lightmap[4], overlay, readExistingColor) */
    default void m_85995_(PoseStack.Pose pose, net.minecraft.client.renderer.block.model.BakedQuad quad, float[] brightness, float red, float green, float blue, int[] lightmap, int overlay, boolean readExistingColor) {
    }
    VertexConsumer m_5483_(double x, double y, double z);

    VertexConsumer m_7421_(float u, float v);

    VertexConsumer m_6122_(int red, int green, int blue, int alpha);

    /** uv2(packedLight): splits the packed light into block and sky */
    default VertexConsumer m_85969_(int packedLight) {
        return m_7120_(packedLight & 0xFFFF, packedLight >> 16 & 0xFFFF);
    }

    /** overlayCoords(u, v) */
    default VertexConsumer m_7122_(int u, int v) {
        // This default and the next two ignore their data, where in Minecraft they are abstract,
        // so each consumer must write them.
        return this;
    }

    /** uv2(block, sky) */
    default VertexConsumer m_7120_(int block, int sky) {
        return this;
    }

    /** normal */
    default VertexConsumer m_5601_(float x, float y, float z) {
        return this;
    }

    /** defaultColor */
    default void m_7404_(int red, int green, int blue, int alpha) {
    }

    /** unsetDefaultColor */
    default void m_141991_() {
    }

    void m_5752_();

    default VertexConsumer m_252986_(org.joml.Matrix4f pose, float x, float y, float z) {
        org.joml.Vector4f v = pose.transform(new org.joml.Vector4f(x, y, z, 1.0F));
        return m_5483_(v.x(), v.y(), v.z());
    }

    /** color(r, g, b, a) as floats */
    default VertexConsumer m_85950_(float red, float green, float blue, float alpha) {
        return m_6122_((int) (red * 255.0F), (int) (green * 255.0F), (int) (blue * 255.0F), (int) (alpha * 255.0F));
    }
}
