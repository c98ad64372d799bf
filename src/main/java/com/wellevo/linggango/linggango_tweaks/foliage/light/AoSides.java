/*
 * Builds the fixed lookup tables that tie block corners to ambient-occlusion slots, all once, when
 * the class is loaded. Eight undirected corners are picked by three sign bits. The 24 directed
 * corners are one face plus two of its perpendiculars, and tables map a face with two sides, or a
 * face with an undirected corner, to a directed index, with -1 where no match exists. One instance
 * per face holds that face's four sides and the directed slot of each of its corners. AoCalculator
 * uses these to place its corner results, and LightStyle uses them to map quad vertices to the
 * same slots.
 */
package com.wellevo.linggango.linggango_tweaks.foliage.light;

import com.wellevo.linggango.linggango_tweaks.foliage.util.Geo;

import net.minecraft.core.Direction;

import org.jspecify.annotations.NonNull;

/**
 * Index tables for ambient-occlusion corners: each face's four perpendicular sides and the
 * directed corner slots (lit face plus two sides) that the block's eight corners map to.
 */
public final class AoSides {

    private static final Direction[][] CORNERS_UNDIRECTED = new Direction[8][];
    private static final Direction[][] CORNERS_DIRECTED = new Direction[24][];
    /**
     * A face's corner k is owned by the two perpendiculars at these positions: corner 0 uses sides
     * 0 and 2, and corner 3 uses sides 1 and 3.
     */
    private static final int[][] FACE_CORNER_SIDES = {{0, 2}, {0, 3}, {1, 2}, {1, 3}};
    /**
     * All 216 combinations are filled, and any triple with no directed corner, such as one with
     * repeated faces, stores -1.
     */
    private static final int[][][] DIRECTED_BY_FACES = new int[6][6][6];
    public static final int[][] DIRECTED_FROM_UNDIRECTED = new int[6][8];
    public static final AoSides[] FOR_FACE = new AoSides[6];

    static {
        // Bit 0 picks east over west, bit 1 up over down, and bit 2 south over north. For example,
        // 5 gives EAST, DOWN, SOUTH.
        for (int i = 0; i < 8; i++)
            CORNERS_UNDIRECTED[i] = new Direction[] {
                    (i & 1) != 0 ? Direction.EAST : Direction.WEST,
                    (i & 2) != 0 ? Direction.UP : Direction.DOWN,
                    (i & 4) != 0 ? Direction.SOUTH : Direction.NORTH};
        // Entries come in groups of four per face: i / 4 picks the face from Geo.ALL and i % 4
        // picks its corner pattern.
        for (int i = 0; i < 24; i++) {
            Direction face = Geo.ALL[i / 4];
            int[] cornerSides = FACE_CORNER_SIDES[i % 4];
            Direction[] perpendiculars = Geo.PERPENDICULARS[face.ordinal()];
            CORNERS_DIRECTED[i] = new Direction[] {face, perpendiculars[cornerSides[0]], perpendiculars[cornerSides[1]]};
        }
        for (int a = 0; a < 6; a++)
            for (int b = 0; b < 6; b++)
                for (int c = 0; c < 6; c++)
                    DIRECTED_BY_FACES[a][b][c] = findDirected(Geo.ALL[a], new Direction[] {Geo.ALL[a], Geo.ALL[b], Geo.ALL[c]});
        // A corner that does not touch the face gets -1; for example, any corner containing WEST
        // with the face EAST.
        for (int f = 0; f < 6; f++)
            for (int c = 0; c < 8; c++)
                DIRECTED_FROM_UNDIRECTED[f][c] = contains(CORNERS_UNDIRECTED[c], Geo.ALL[f])
                        ? findDirected(Geo.ALL[f], CORNERS_UNDIRECTED[c]) : -1;
        // The instances must be made last, because the constructor reads DIRECTED_BY_FACES.
        for (Direction face : Geo.ALL) FOR_FACE[face.ordinal()] = new AoSides(face);
    }

    private final Direction[] sides;
    private final int[] aoIndex;

    private AoSides(@NonNull Direction face) {
        sides = Geo.PERPENDICULARS[face.ordinal()];
        aoIndex = new int[4];
        for (int corner = 0; corner < 4; corner++) {
            int[] cornerSides = FACE_CORNER_SIDES[corner];
            aoIndex[corner] = DIRECTED_BY_FACES[face.ordinal()][sides[cornerSides[0]].ordinal()][sides[cornerSides[1]].ordinal()];
        }
    }

    public @NonNull Direction[] sides() { return sides; }

    public int[] aoIndex() { return aoIndex; }

    /** Corner position (0-7) of a point, by the signs of its coordinates. */
    public static int cornerOf(double x, double y, double z) {
        // Zero counts as the negative side, so (0.5, -0.5, 0.5) gives 1 + 4 = 5, and (0, 0, 0)
        // gives 0.
        int result = 0;
        if (x > 0) result += 1;
        if (y > 0) result += 2;
        if (z > 0) result += 4;
        return result;
    }

    /** The two side directions (indices into the perpendicular array) owning a corner. */
    public static int[] cornerSides(int corner) { return FACE_CORNER_SIDES[corner]; }

    private static int findDirected(@NonNull Direction litFace, @NonNull Direction[] corner) {
        for (int i = 0; i < CORNERS_DIRECTED.length; i++) {
            Direction[] candidate = CORNERS_DIRECTED[i];
            // The first entry with the lit face first and the same three directions wins; the
            // search is a linear scan over all 24.
            if (candidate[0] == litFace && equalsUnordered(candidate, corner)) return i;
        }
        return -1;
    }

    private static boolean equalsUnordered(@NonNull Direction[] triple, @NonNull Direction[] other) {
        // Only tests that each entry of other occurs in triple; order does not matter.
        return contains(triple, other[0]) && contains(triple, other[1]) && contains(triple, other[2]);
    }

    private static boolean contains(@NonNull Direction[] triple, @NonNull Direction dir) {
        return triple[0] == dir || triple[1] == dir || triple[2] == dir;
    }
}
