package com.wellevo.linggango.linggango_tweaks.foliage.light;

import net.minecraft.core.Direction;

import org.jspecify.annotations.NonNull;

/**
 * The lighting plan of one baked quad, made once by a {@link LightStyle}: which sampled corners
 * light each vertex, the tint index and a brightness boost. {@link #apply} fills a
 * {@link QuadLighting} for the block being drawn.
 */
public abstract class QuadLight {

    /** Lit by the block's own flat light, untinted and unshaded. */
    public static final QuadLight NONE = new Flat(1);

    /** Fills the per-vertex light, shade and the tint into lighting. */
    public abstract void apply(@NonNull QuadLighting lighting);

    /** Lit from one face: each vertex reads its corner of that face, or the flat light when off it. */
    public static final class OneFace extends QuadLight {
        private final Direction face;
        /**
         * This holds four entries, one per vertex: an index into aoData, or a negative value for
         * the block's flat light.
         */
        private final int[] slots;
        private final int colorIndex;
        /**
         * Multiplies the sampled shade, with the result capped at 1. For example, 0.8 × 1.5 = 1.2
         * is stored as 1.
         */
        private final float brighten;

        public OneFace(@NonNull Direction face, int @NonNull [] slots, int colorIndex, float brighten) {
            this.face = face;
            this.slots = slots;
            this.colorIndex = colorIndex;
            this.brighten = brighten;
        }

        @Override
        public void apply(@NonNull QuadLighting lighting) {
            AoCalculator ao = lighting.ao();
            // This face must be filled before aoData is read below.
            ao.fillLightData(face);
            for (int i = 0; i < 4; i++) {
                LightingData data = slots[i] < 0 ? ao.flatLight() : ao.aoData()[slots[i]];
                lighting.packedLight()[i] = data.packedLight;
                lighting.colorMultiplier()[i] = Math.min(1f, data.colorMultiplier * brighten);
            }
            // Tint comes last, and applyTint reads the state, level and position that ao holds.
            lighting.applyTint(colorIndex);
        }
    }

    /** Lit from the two faces a 45-degree plane looks at, as the mean of both. */
    public static final class TwoFaces extends QuadLight {
        private final Direction face1;
        private final Direction face2;
        private final int[] slots1;
        private final int[] slots2;
        private final int colorIndex;
        private final float brighten;

        public TwoFaces(@NonNull Direction face1, @NonNull Direction face2, int @NonNull [] slots1, int @NonNull [] slots2,
                        int colorIndex, float brighten) {
            this.face1 = face1;
            this.face2 = face2;
            this.slots1 = slots1;
            this.slots2 = slots2;
            this.colorIndex = colorIndex;
            this.brighten = brighten;
        }

        @Override
        public void apply(@NonNull QuadLighting lighting) {
            AoCalculator ao = lighting.ao();
            // Both faces are filled before any vertex reads a sample.
            ao.fillLightData(face1);
            ao.fillLightData(face2);
            // One scratch object serves all four vertices. Its values are copied out before the
            // next mix overwrites them.
            LightingData mixed = new LightingData();
            for (int i = 0; i < 4; i++) {
                LightingData a = slots1[i] < 0 ? ao.flatLight() : ao.aoData()[slots1[i]];
                LightingData b = slots2[i] < 0 ? ao.flatLight() : ao.aoData()[slots2[i]];
                // Mixing a, b, a, b is the plain mean of the two, with the same zero-light rule.
                mixed.mixFrom(a, b, a, b);
                lighting.packedLight()[i] = mixed.packedLight;
                lighting.colorMultiplier()[i] = Math.min(1f, mixed.colorMultiplier * brighten);
            }
            lighting.applyTint(colorIndex);
        }
    }

    /** The block's flat light with a fixed grey tint and no shading. */
    public static final class Flat extends QuadLight {
        private final float tint;

        public Flat(float tint) {
            this.tint = tint;
        }

        @Override
        public void apply(@NonNull QuadLighting lighting) {
            int light = lighting.ao().flatLight().packedLight;
            for (int i = 0; i < 4; i++) {
                lighting.packedLight()[i] = light;
                // Shade stays at 1 because Flat is unshaded, so only the tint darkens it.
                lighting.colorMultiplier()[i] = 1f;
            }
            // The tint is set directly, not through applyTint, so block colours never reach Flat.
            // NONE's 1 means plain white.
            lighting.tint()[0] = tint;
            lighting.tint()[1] = tint;
            lighting.tint()[2] = tint;
        }
    }
}
