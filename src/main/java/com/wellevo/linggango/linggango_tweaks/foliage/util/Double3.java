/*
 * Vector arithmetic for geometry in which every operation returns a new Double3 rather than
 * changing its operands. rotate maps a vector through a Rot by asking it for the east, up and
 * south components.
 */
package com.wellevo.linggango.linggango_tweaks.foliage.util;

import net.minecraft.core.Direction;

import org.jspecify.annotations.NonNull;

// Immutable double-precision 3-vector.
public record Double3(double x, double y, double z) {
    public static final Double3 ZERO = new Double3(0, 0, 0);

    public static @NonNull Double3 of(@NonNull Direction dir) {
        return new Double3(dir.m_122429_(), dir.m_122430_(), dir.m_122431_());
    }

    public @NonNull Double3 plus(@NonNull Double3 o) {
        return new Double3(x + o.x, y + o.y, z + o.z);
    }

    public @NonNull Double3 minus(@NonNull Double3 o) {
        return new Double3(x - o.x, y - o.y, z - o.z);
    }

    public @NonNull Double3 negate() {
        return new Double3(-x, -y, -z);
    }

    public @NonNull Double3 times(double s) {
        return new Double3(x * s, y * s, z * s);
    }

    public double dot(@NonNull Double3 o) {
        return x * o.x + y * o.y + z * o.z;
    }

    public @NonNull Double3 cross(@NonNull Double3 o) {
        // Right-handed cross product: (1,0,0) cross (0,1,0) gives (0*0-0*1, 0*0-1*0, 1*1-0*0) =
        // (0,0,1).
        return new Double3(y * o.z - z * o.y,
                           z * o.x - x * o.z,
                           x * o.y - y * o.x);
    }

    // Zero-length vectors normalize to ZERO instead of NaNs.
    public @NonNull Double3 normalize() {
        double len = Math.sqrt(x * x + y * y + z * z);
        // Example: (3,0,4) has length 5 and normalizes to (0.6,0,0.8).
        return len == 0 ? ZERO : new Double3(x / len, y / len, z / len);
    }

    // This vector expressed in the frame rotated by rot.
    public @NonNull Double3 rotate(@NonNull Rot rot) {
        // x, y and z are read as east, up and south by Rot.component for each output axis, so with
        // Rot.IDENTITY the vector comes back unchanged.
        return new Double3(rot.component(Direction.EAST, x, y, z),
                           rot.component(Direction.UP, x, y, z),
                           rot.component(Direction.SOUTH, x, y, z));
    }

    public static @NonNull Double3 lerp(double delta, @NonNull Double3 first, @NonNull Double3 second) {
        // Computes first + (second - first) * delta: delta 0 gives first, 1 gives second, and
        // values outside [0,1] extrapolate; for example, delta 0.25 from (0,0,0) to (4,8,0) gives
        // (1,2,0).
        return first.plus(second.minus(first).times(delta));
    }
}
