/*
 * Chooses how a baked quad is lit by turning it into a QuadLight plan. The choices are: light from
 * one face, light from the two faces a 45-degree plane looks toward, or a flat tint. One-face
 * styles are created up front for all six directions at two brightness levels and handed out by
 * face ordinal. Lit plans map each vertex to a directed AoSides slot from the signs of its
 * coordinates, matching the slots AoCalculator fills.
 */
package com.wellevo.linggango.linggango_tweaks.foliage.light;

import com.wellevo.linggango.linggango_tweaks.foliage.model.Quad;
import com.wellevo.linggango.linggango_tweaks.foliage.util.Double3;
import com.wellevo.linggango.linggango_tweaks.foliage.util.Geo;

import net.minecraft.core.Direction;

import org.jspecify.annotations.NonNull;
import org.jspecify.annotations.Nullable;

/**
 * How a baked quad is lit: from a single face, from the two faces of a 45-degree plane, or
 * with a fixed tint.
 */
public abstract class LightStyle {

    /** 45-degree leaves: lit from both faces the plane faces, unlit when it faces neither. */
    public static final LightStyle ROUND_LEAF = new Diagonal(1);
    /**
     * Same diagonal lighting as ROUND_LEAF, with a brighten factor of 1.4.
     */
    public static final LightStyle ROUND_LEAF_SNOW = new Diagonal(1.4f);
    /** Fixed brightness without AO. */
    public static final LightStyle FLAT_WHITE = new Fixed(1);
    /**
     * Flat tint of 2.5 instead of 1.
     */
    public static final LightStyle FLAT_WHITE_BRIGHT = new Fixed(2.5f);

    public abstract @NonNull QuadLight planFor(@NonNull Quad quad);

    public static @NonNull LightStyle face(@NonNull Direction face) { return FACE[face.ordinal()]; }

    public static @NonNull LightStyle faceBright(@NonNull Direction face) { return FACE_BRIGHT[face.ordinal()]; }

    /**
     * These arrays are filled by the static block below before face or faceBright can be called.
     */
    private static final LightStyle[] FACE = new LightStyle[6];
    private static final LightStyle[] FACE_BRIGHT = new LightStyle[6];
    static {
        for (Direction face : Geo.ALL) {
            FACE[face.ordinal()] = new SingleFace(face, 1);
            FACE_BRIGHT[face.ordinal()] = new SingleFace(face, 1.4f);
        }
    }

    private static final class SingleFace extends LightStyle {
        private final Direction face;
        private final float brighten;
        SingleFace(Direction face, float brighten) { this.face = face; this.brighten = brighten; }
        @Override public @NonNull QuadLight planFor(@NonNull Quad quad) {
            // The quad's own color index is carried into the plan along with the four vertex
            // slots.
            return new QuadLight.OneFace(face, cornerSlots(quad, face), quad.colorIndex(), brighten);
        }
    }

    private static final class Diagonal extends LightStyle {
        private final float brighten;
        Diagonal(float brighten) { this.brighten = brighten; }
        @Override public @NonNull QuadLight planFor(@NonNull Quad quad) {
            Direction[] faces = anglesAt45(quad);
            // A quad that is not at 45 degrees gets no light plan at all under this style.
            if (faces == null) return QuadLight.NONE;
            return new QuadLight.TwoFaces(faces[0], faces[1],
                    cornerSlots(quad, faces[0]), cornerSlots(quad, faces[1]),
                    quad.colorIndex(), brighten);
        }
    }

    private static final class Fixed extends LightStyle {
        private final float tint;
        Fixed(float tint) { this.tint = tint; }
        @Override public @NonNull QuadLight planFor(@NonNull Quad quad) { return new QuadLight.Flat(tint); }
    }

    private static int[] cornerSlots(@NonNull Quad quad, @NonNull Direction face) {
        Quad.Vertex[] verts = quad.verts();
        int[] slots = new int[4];
        for (int i = 0; i < 4; i++) {
            Double3 xyz = verts[i].xyz();
            // A vertex whose corner does not touch the face gets slot -1.
            slots[i] = AoSides.DIRECTED_FROM_UNDIRECTED[face.ordinal()][AoSides.cornerOf(xyz.x(), xyz.y(), xyz.z())];
        }
        return slots;
    }

    /** The two faces a 45-degree plane faces, or null if the quad is not such a plane. */
    private static @Nullable Direction[] anglesAt45(@NonNull Quad quad) {
        Double3 normal = quad.normal();
        Direction.Axis zeroAxis;
        // An axis counts as zero below 0.05, and the first such axis in X, Y, Z order wins. For
        // example, the normal (0.707, 0, 0.707) picks Y.
        if (Math.abs(normal.x()) < 0.05) zeroAxis = Direction.Axis.X;
        else if (Math.abs(normal.y()) < 0.05) zeroAxis = Direction.Axis.Y;
        else if (Math.abs(normal.z()) < 0.05) zeroAxis = Direction.Axis.Z;
        else return null;
        double diff = switch (zeroAxis) {
            case X -> Math.abs(Math.abs(normal.y()) - Math.abs(normal.z()));
            case Y -> Math.abs(Math.abs(normal.x()) - Math.abs(normal.z()));
            case Z -> Math.abs(Math.abs(normal.x()) - Math.abs(normal.y()));
        };
        // The other two components must be nearly equal in size. For example, (0.9, 0, 0.436) has
        // a difference of about 0.46 and is rejected.
        if (diff > 0.05) return null;
        return switch (zeroAxis) {
            // The sign of each remaining component picks the face. For example, (0.707, 0, 0.707)
            // gives EAST and SOUTH.
            case X -> new Direction[] {normal.y() > 0 ? Direction.UP : Direction.DOWN, normal.z() > 0 ? Direction.SOUTH : Direction.NORTH};
            case Y -> new Direction[] {normal.x() > 0 ? Direction.EAST : Direction.WEST, normal.z() > 0 ? Direction.SOUTH : Direction.NORTH};
            case Z -> new Direction[] {normal.x() > 0 ? Direction.EAST : Direction.WEST, normal.y() > 0 ? Direction.UP : Direction.DOWN};
        };
    }
}
