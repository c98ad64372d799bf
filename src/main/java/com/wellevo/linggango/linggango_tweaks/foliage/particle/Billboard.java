package com.wellevo.linggango.linggango_tweaks.foliage.particle;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Camera;

import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.jspecify.annotations.NonNull;

/**
 * Camera-facing quad submission shared by the particles.
 *
 * <p>One set of corner buffers and one rotation serve every particle of a render: they are used one at a time and
 * never held across calls, so drawing a quad allocates nothing.
 */
final class Billboard {
    /**
     * The four corners are rewritten from scratch on every draw, so leftover rotated values from
     * the previous quad never leak into the next.
     */
    private static final Vector3f[] CORNERS = {new Vector3f(), new Vector3f(), new Vector3f(), new Vector3f()};

    private static final Quaternionf ROTATION = new Quaternionf();

    private Billboard() {
    }

    /**
     * Captures the camera facing (and a roll around it) for the following {@link #draw} calls.
     */
    static void face(@NonNull Camera camera, float roll) {
        ROTATION.set(camera.m_253121_());
        // Skipping a zero roll avoids a needless rotation; any other value turns the quad around
        // the camera's view axis.
        if (roll != 0) ROTATION.rotateZ(roll);
    }

    /**
     * Submits one camera-facing quad in camera-relative coordinates, rotated by the last {@link #face} captured.
     * Wound (-1,-1), (-1,1), (1,1), (1,-1).
     */
    static void draw(@NonNull VertexConsumer buffer, float x, float y, float z, float size, float u0, float u1, float v0, float v1, float red, float green, float blue, float alpha, int light) {
        CORNERS[0].set(-1, -1, 0);
        CORNERS[1].set(-1, 1, 0);
        CORNERS[2].set(1, 1, 0);
        CORNERS[3].set(1, -1, 0);
        for (Vector3f corner : CORNERS) {
            // Order matters: rotate the unit corner first, then scale by size, then move to the
            // particle position, so rotation and scaling happen about the quad centre.
            corner.rotate(ROTATION).mul(size).add(x, y, z);
        }
        // Corner (-1,-1) takes (u1,v1) and corner (1,1) takes (u0,v0), so the texture spans the
        // quad once with both axes running opposite to the corner signs.
        vertex(buffer, CORNERS[0], u1, v1, red, green, blue, alpha, light);
        vertex(buffer, CORNERS[1], u1, v0, red, green, blue, alpha, light);
        vertex(buffer, CORNERS[2], u0, v0, red, green, blue, alpha, light);
        vertex(buffer, CORNERS[3], u0, v1, red, green, blue, alpha, light);
    }

    /** Emits one vertex in the particle format: position, UV, colour, lightmap. */
    private static void vertex(@NonNull VertexConsumer buffer, @NonNull Vector3f at, float u, float v, float red, float green, float blue, float alpha, int light) {
        // The calls follow the particle vertex format order of position, UV, colour, lightmap, and
        // end the vertex.
        buffer.m_5483_((double) at.x, (double) at.y, (double) at.z).m_7421_(u, v).m_85950_(red, green, blue, alpha).m_85969_(light).m_5752_();
    }
}
