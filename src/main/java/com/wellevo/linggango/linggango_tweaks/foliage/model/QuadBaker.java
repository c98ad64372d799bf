package com.wellevo.linggango.linggango_tweaks.foliage.model;

import com.wellevo.linggango.linggango_tweaks.foliage.light.LightStyle;
import com.wellevo.linggango.linggango_tweaks.foliage.light.QuadLight;
import com.wellevo.linggango.linggango_tweaks.foliage.util.Double3;

import java.util.List;

import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;

import org.jspecify.annotations.NonNull;

/**
 * Turns {@link Quad}s into vanilla {@link BakedQuad}s in block space (0..1), each paired with the
 * lighting plan its {@link LightStyle} made for it.
 */
public final class QuadBaker {
    /** Ints per vertex in the block vertex format: position (3), colour, UV (2), light, normal. */
    public static final int VERTEX_INTS = 8;

    public static final LitQuad[] NONE = new LitQuad[0];

    /** A baked quad and how to light it. */
    public record LitQuad(@NonNull BakedQuad baked, @NonNull QuadLight light) { }

    private QuadBaker() {}

    public static LitQuad @NonNull [] bake(@NonNull List<Quad> quads, @NonNull LightStyle style) {
        // The output keeps the list order. Each quad gets its own plan from the style.
        LitQuad[] out = new LitQuad[quads.size()];
        for (int i = 0; i < out.length; i++) {
            Quad quad = quads.get(i);
            out[i] = new LitQuad(bake(quad), style.planFor(quad));
        }
        return out;
    }

    /** One quad, moved from block-centred to block space. */
    public static @NonNull BakedQuad bake(@NonNull Quad quad) {
        int[] data = new int[VERTEX_INTS * 4];
        TextureAtlasSprite sprite = quad.sprite();
        Double3 n = quad.normal();
        // Each component becomes a signed byte, x in the low byte. Up (0, 1, 0) packs to 0x7F00,
        // and a ZERO normal packs to 0.
        int normal = ((int) Math.round(n.x() * 127) & 0xFF)
                | ((int) Math.round(n.y() * 127) & 0xFF) << 8
                | ((int) Math.round(n.z() * 127) & 0xFF) << 16;
        for (int i = 0; i < 4; i++) {
            Quad.Vertex v = quad.verts()[i];
            int o = i * VERTEX_INTS;
            // Adding 0.5 moves positions from -0.5..0.5 into 0..1 block space.
            data[o] = Float.floatToRawIntBits((float) (v.xyz().x() + 0.5));
            data[o + 1] = Float.floatToRawIntBits((float) (v.xyz().y() + 0.5));
            data[o + 2] = Float.floatToRawIntBits((float) (v.xyz().z() + 0.5));
            data[o + 3] = v.color().abgr();
            // The UV is multiplied by 16 before the sprite call. With no sprite, the raw 0..1
            // value is stored.
            data[o + 4] = Float.floatToRawIntBits(sprite == null ? (float) v.u() : sprite.m_118367_(v.u() * 16));
            data[o + 5] = Float.floatToRawIntBits(sprite == null ? (float) v.v() : sprite.m_118393_(v.v() * 16));
            // The light element is left at 0 here.
            data[o + 6] = 0;
            data[o + 7] = normal;
        }
        return new BakedQuad(data, quad.colorIndex(), quad.face(), sprite, true, true);
    }

    /** Both arrays in order; either one is returned as is when the other is empty. */
    public static LitQuad @NonNull [] concat(LitQuad @NonNull [] first, LitQuad @NonNull [] second) {
        // The result may be one of the input arrays, so it must not be written into.
        if (second.length == 0) return first;
        if (first.length == 0) return second;
        LitQuad[] out = new LitQuad[first.length + second.length];
        System.arraycopy(first, 0, out, 0, first.length);
        System.arraycopy(second, 0, out, first.length, second.length);
        return out;
    }
}
