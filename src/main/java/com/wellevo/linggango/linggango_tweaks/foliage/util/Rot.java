/*
 * A rotation of the six cube directions, stored as two lookup tables: forward maps each direction
 * to its image, and reverse is treated as its inverse, since inverse just swaps the two. Rotations
 * are combined with plus, repeated with times and turned back with inverse, and Double3.rotate
 * reads vectors through component. QUARTER, IDENTITY and FROM_UP are fixed tables built once when
 * the class loads.
 */
package com.wellevo.linggango.linggango_tweaks.foliage.util;

import net.minecraft.core.Direction;

import org.jspecify.annotations.NonNull;

public final class Rot {
    private final Direction[] forward;
    private final Direction[] reverse;

    public static final Rot[] QUARTER = new Rot[6];
    static {
        for (int i = 0; i < 6; i++) {
            Direction d = Geo.ALL[i];
            // Each quarter turn about d takes its forward table from Geo.rotationsAbout applied to
            // d.m_122424_(), and its reverse table from rotationsAbout(d).
            QUARTER[i] = new Rot(Geo.rotationsAbout(d.m_122424_()), Geo.rotationsAbout(d));
        }
    }
    /**
     * Static initializers run in textual order, so the FROM_UP block below can rely on both
     * QUARTER and IDENTITY already being set; the clones keep IDENTITY's tables separate from
     * Geo.ALL.
     */
    public static final Rot IDENTITY = new Rot(Geo.ALL.clone(), Geo.ALL.clone());
    public static final Rot[] FROM_UP = new Rot[6];
    static {
        // DOWN needs a half turn, built by applying QUARTER about EAST twice through times(2).
        FROM_UP[Direction.DOWN.ordinal()]  = QUARTER[Direction.EAST.ordinal()].times(2);
        FROM_UP[Direction.UP.ordinal()]    = IDENTITY;
        FROM_UP[Direction.NORTH.ordinal()] = QUARTER[Direction.WEST.ordinal()];
        FROM_UP[Direction.SOUTH.ordinal()] = QUARTER[Direction.EAST.ordinal()];
        FROM_UP[Direction.WEST.ordinal()]  = QUARTER[Direction.SOUTH.ordinal()];
        FROM_UP[Direction.EAST.ordinal()]  = QUARTER[Direction.NORTH.ordinal()];
    }

    public Rot(@NonNull Direction[] forward, @NonNull Direction[] reverse) {
        this.forward = forward;
        this.reverse = reverse;
    }

    public static @NonNull Rot about(@NonNull Direction axis) { return QUARTER[axis.ordinal()]; }

    public @NonNull Direction rotate(@NonNull Direction d) { return forward[d.ordinal()]; }

    public @NonNull Rot plus(@NonNull Rot other) {
        Direction[] f = new Direction[6];
        Direction[] r = new Direction[6];
        for (int i = 0; i < 6; i++) {
            // Composition applies other first and then this, f[i] = this(other(i)); the reverse
            // table composes the inverses in the opposite order, so it stays the inverse of f.
            f[i] = this.forward[other.forward[i].ordinal()];
            r[i] = other.reverse[this.reverse[i].ordinal()];
        }
        return new Rot(f, r);
    }

    public @NonNull Rot inverse() { return new Rot(reverse, forward); }

    public @NonNull Rot times(int n) {
        // For non-negative n only n mod 4 matters: times(5) returns this, times(2) is a half turn,
        // times(3) of a quarter turn is one quarter turn back, and multiples of 4 give IDENTITY.
        return switch (n % 4) {
            case 1 -> this;
            case 2 -> plus(this);
            case 3 -> inverse();
            default -> IDENTITY;
        };
    }

    // Component of the vector (east, up, south) along axis, taken through the reverse mapping.
    public double component(@NonNull Direction axis,
                            double east, double up, double south) {
        // reverse[axis] names the input direction that lands on axis; the switch returns that
        // input component, negated for a negative direction, so with IDENTITY component(UP, 1, 2,
        // 3) is 2.
        return switch (this.reverse[axis.ordinal()]) {
            case EAST -> east;
            case WEST -> -east;
            case UP -> up;
            case DOWN -> -up;
            case SOUTH -> south;
            case NORTH -> -south;
        };
    }
}
