package com.wellevo.linggango.linggango_tweaks.foliage.util;

import net.minecraft.core.Direction;

import org.jspecify.annotations.NonNull;
import org.jspecify.annotations.Nullable;

public final class Geo {
    public static final double EPSILON_ZERO = 0.05;

    // Indexed by Direction ordinal: { DOWN, UP, NORTH, SOUTH, WEST, EAST }
    public static final Direction[] ALL = Direction.values();

    /**
     * This order (N, S, E, W) differs from ordinal order.
     */
    public static final Direction[] HORIZONTAL = { Direction.NORTH, Direction.SOUTH, Direction.EAST, Direction.WEST };

    /**
     * The six faces in ordinal order plus a trailing null at index 6, matching column 6 of
     * ROTATION_MATRIX.
     */
    public static final Direction[] AND_NULL = { Direction.DOWN, Direction.UP, Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST, null };

    // Texture orientation (top and left edge directions) of each cube face.
    public record BoxFace(Direction top, Direction left) {}
    public static final BoxFace[] BOX_FACES = new BoxFace[6];

    // The four directions perpendicular to each face (its side rim).
    public static final Direction[][] PERPENDICULARS = new Direction[6][];

    static {
        for (Direction d : ALL) {
            // The switch covers all six directions, so every slot is filled before any use.
            BOX_FACES[d.ordinal()] = switch (d) {
                case DOWN -> new BoxFace(Direction.SOUTH, Direction.WEST);
                case UP -> new BoxFace(Direction.SOUTH, Direction.EAST);
                case NORTH -> new BoxFace(Direction.WEST, Direction.UP);
                case SOUTH -> new BoxFace(Direction.UP, Direction.WEST);
                case WEST -> new BoxFace(Direction.SOUTH, Direction.UP);
                case EAST -> new BoxFace(Direction.SOUTH, Direction.DOWN);
            };
            PERPENDICULARS[d.ordinal()] = perpendicularsOf(d);
        }
    }

    private Geo() {}

    /**
     * Axes come in X, Y, Z order with positive before negative. For UP this gives EAST, WEST,
     * SOUTH, NORTH.
     */
    private static Direction[] perpendicularsOf(@NonNull Direction face) {
        Direction[] out = new Direction[4];
        int i = 0;
        for (Direction.Axis axis : Direction.Axis.values()) {
            if (axis != face.m_122434_()) {
                out[i++] = Direction.m_122387_(axis, Direction.AxisDirection.POSITIVE);
                out[i++] = Direction.m_122387_(axis, Direction.AxisDirection.NEGATIVE);
            }
        }
        return out;
    }

    // Quarter-turn permutations of direction ordinals, one row per axis direction (index 6 keeps null).
    private static final int[][] ROTATION_MATRIX = {
            {0, 1, 4, 5, 3, 2, 6}, // DOWN
            {0, 1, 5, 4, 2, 3, 6}, // UP
            {5, 4, 2, 3, 0, 1, 6}, // NORTH
            {4, 5, 2, 3, 1, 0, 6}, // SOUTH
            {2, 3, 1, 0, 4, 5, 6}, // WEST
            {3, 2, 0, 1, 4, 5, 6}, // EAST
    };

    // Directions after a quarter turn about axis, indexed by ALL ordinals.
    public static @NonNull Direction[] rotationsAbout(@NonNull Direction axis) {
        Direction[] out = new Direction[6];
        // out[i] is where the direction with ordinal i ends up. About UP, NORTH (2) maps to ALL[5]
        // = EAST.
        for (int i = 0; i < 6; i++) out[i] = ALL[ROTATION_MATRIX[axis.ordinal()][i]];
        return out;
    }

    // Unit vector of dir.
    public static @NonNull Double3 vec(@NonNull Direction dir) {
        return Double3.of(dir);
    }

    // dir scaled by scale.
    public static @NonNull Double3 times(@NonNull Direction dir, double scale) {
        return new Double3(dir.m_122429_() * scale, dir.m_122430_() * scale, dir.m_122431_() * scale);
    }

    // Face whose unit normal best aligns with vector.
    public static @Nullable Direction nearestFace(@NonNull Double3 vector) {
        // The strict > keeps the earliest direction on ties, so ZERO returns DOWN. NaN components
        // never win, which leaves null.
        Direction best = null;
        double bestDot = Double.NEGATIVE_INFINITY;
        for (Direction dir : ALL) {
            double dot = Double3.of(dir).dot(vector);
            if (dot > bestDot) {
                bestDot = dot;
                best = dir;
            }
        }
        return best;
    }

    public static double clamp(double value, double min, double max) {
        // If min > max, the result is max.
        return Math.min(Math.max(value, min), max);
    }
}
