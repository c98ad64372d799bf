/*
 * Wraps another vertex consumer so that every colour reaching it is replaced by one fixed RGB
 * value, while incoming alpha is scaled by a fixed factor. All other vertex attributes pass
 * through unchanged. Per-attribute calls forward straight to the delegate, swapping in the fixed
 * colour wherever a colour argument appears. On little-endian hosts, bulk quad data is unpacked
 * here and fed vertex by vertex through the full-vertex method, so the colour substitution happens
 * in one place; other hosts fall back to the interface default.
 */
package com.wellevo.linggango.linggango_tweaks.shadowdrop;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.nio.ByteOrder;

import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.core.Vec3i;

import org.joml.Matrix3f;
import org.joml.Vector3f;
import org.joml.Vector4f;

/**
 * Replaces every colour that passes through with the configured colour and scales alpha by the
 * configured alpha. On little-endian systems {@link #putBulkData} reads the packed vertex words
 * directly.
 */
final class VertexConsumerWrapper implements VertexConsumer {
    /**
     * The word offsets and byte shifts in putBulkData assume the quad's int words were packed in
     * little-endian order, so this flag gates that path.
     */
    private static final boolean LITTLE_ENDIAN = ByteOrder.nativeOrder() == ByteOrder.LITTLE_ENDIAN;

    /**
     * Scratch vectors reused for every vertex to avoid allocation; they make an instance hold
     * mutable state between calls.
     */
    private final Vector4f position = new Vector4f();
    private final Vector3f normal = new Vector3f();

    private final VertexConsumer delegate;
    /**
     * Target colour channels in 0-255; a acts as an alpha multiplier, where 255 leaves incoming
     * alpha unchanged.
     */
    private final int r;
    private final int g;
    private final int b;
    private final int a;

    VertexConsumerWrapper(final VertexConsumer delegate, final int r, final int g, final int b, final int a) {
        this.delegate = delegate;
        this.r = r;
        this.g = g;
        this.b = b;
        this.a = a;
    }

    @Override
    public VertexConsumer m_5483_(final double x, final double y, final double z) {
        this.delegate.m_5483_(x, y, z);
        return this;
    }

    @Override
    public VertexConsumer m_6122_(final int r, final int g, final int b, final int a) {
        // Incoming r, g and b are discarded, and integer division scales alpha: a=200 with
        // this.a=128 gives 25600/255 = 100.
        this.delegate.m_6122_(
                this.r,
                this.g,
                this.b,
                a * this.a / 255);
        return this;
    }

    @Override
    public VertexConsumer m_7421_(final float u, final float v) {
        this.delegate.m_7421_(u, v);
        return this;
    }

    @Override
    public VertexConsumer m_7122_(final int u, final int v) {
        this.delegate.m_7122_(u, v);
        return this;
    }

    @Override
    public VertexConsumer m_7120_(final int u, final int v) {
        this.delegate.m_7120_(u, v);
        return this;
    }

    @Override
    public VertexConsumer m_5601_(final float x, final float y, final float z) {
        this.delegate.m_5601_(x, y, z);
        return this;
    }

    @Override
    public void m_5752_() {
        this.delegate.m_5752_();
    }

    @Override
    public void m_5954_(final float x, final float y, final float z,
                        final float colorR, final float colorG, final float colorB, final float alpha,
                        final float u, final float v, final int overlay, final int light,
                        final float normalX, final float normalY, final float normalZ) {
        // The stored int channels are normalised to 0-1 floats, and alpha is multiplied by a/255,
        // so a=255 passes alpha through unchanged.
        this.delegate.m_5954_(x, y, z,
                this.r / 255.0F,
                this.g / 255.0F,
                this.b / 255.0F,
                alpha * this.a / 255.0F,
                u, v, overlay, light, normalX, normalY, normalZ);
    }

    @Override
    public void putBulkData(final PoseStack.Pose matrixPose,
                            final BakedQuad bakedQuad,
                            final float[] brightness,
                            final float red,
                            final float green,
                            final float blue,
                            final float alpha,
                            final int[] lightmap,
                            final int overlay,
                            final boolean readExistingColor) {
        if (!LITTLE_ENDIAN) {
            // Big-endian systems take the generic path.
            VertexConsumer.super.putBulkData(matrixPose, bakedQuad, brightness, red, green, blue, alpha, lightmap, overlay, readExistingColor);
            return;
        }

        final int[] iq = bakedQuad.m_111303_();
        final Vec3i faceNormal = bakedQuad.m_111306_().m_122436_();

        final Matrix3f matrix3f = matrixPose.m_252943_();
        final Vector3f transformedNormal = matrix3f.transform(this.normal.set(faceNormal.m_123341_(), faceNormal.m_123342_(), faceNormal.m_123343_()));

        // Each vertex occupies eight ints: position at 0-2, colour at 3, u and v at 4-5, light at
        // 6 and the packed normal at 7.
        final int vertexCount = iq.length / 8;

        for (int v = 0; v < vertexCount; v++) {
            final int destIndex = v * 8;
            final int srcIndex = v * 8;

            final int packedLight = lightmap[v];
            final int vertexDataLight = iq[srcIndex + 6];
            // The low and high 16-bit halves are maximised separately: lightmap 0x00F000A0 with
            // vertex light 0x00300010 gives max(0xA0,0x10) and max(0xF0,0x30), that is 0x00F000A0.
            final int vertexLight = Math.max(packedLight & 0xFFFF, vertexDataLight & 0xFFFF)
                                    | Math.max((packedLight >> 16) & 0xFFFF, vertexDataLight >>> 16) << 16;

            // A w of 1 makes the pose matrix's translation apply to the position.
            final Vector4f transformedPosition = matrixPose.m_252922_().transform(position.set(
                    Float.intBitsToFloat(iq[srcIndex]),
                    Float.intBitsToFloat(iq[srcIndex + 1]),
                    Float.intBitsToFloat(iq[srcIndex + 2]),
                    1.0f
                                                                                      ));

            final int packedNormal = iq[destIndex + 7];
            // Signed bytes in -127..127 are scaled back to -1..1 before rotation by the normal
            // matrix. An all-zero packed normal keeps the current value of transformedNormal,
            // which starts as the transformed face normal.
            final byte normalX = (byte) packedNormal;
            final byte normalY = (byte) (packedNormal >> 8);
            final byte normalZ = (byte) (packedNormal >> 16);

            if ((normalX != 0 || normalY != 0 || normalZ != 0)) {
                transformedNormal.set(normalX / 127f, normalY / 127f, normalZ / 127f);
                transformedNormal.mul(matrix3f);
            }

            final float newAlpha;
            if (readExistingColor) {
                // With readExistingColor, the vertex's own alpha (the top byte of the colour word)
                // scales the requested alpha; its RGB is ignored.
                final int vertexDataAlpha = (iq[srcIndex + 3] >>> 24) & 0xFF;
                newAlpha = alpha * vertexDataAlpha / 255f;
            } else {
                newAlpha = alpha;
            }

            // Routing through this object's own full-vertex method rather than the delegate is
            // what replaces red, green and blue with the fixed colour and applies the alpha
            // factor.
            this.m_5954_(
                    transformedPosition.x(),
                    transformedPosition.y(),
                    transformedPosition.z(),
                    red,
                    green,
                    blue,
                    newAlpha,
                    Float.intBitsToFloat(iq[destIndex + 4]),
                    Float.intBitsToFloat(iq[destIndex + 5]),
                    overlay,
                    vertexLight,
                    transformedNormal.x(),
                    transformedNormal.y(),
                    transformedNormal.z()
            );
        }
    }

    @Override
    public void m_7404_(final int r, final int g, final int b, final int a) {
        // Same substitution as the per-vertex colour call: fixed RGB, with incoming alpha scaled
        // by a/255 using integer division.
        this.delegate.m_7404_(this.r,
                this.g,
                this.b,
                a * this.a / 255);
    }

    @Override
    public void m_141991_() {
        this.delegate.m_141991_();
    }
}
