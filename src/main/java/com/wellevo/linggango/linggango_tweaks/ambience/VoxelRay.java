/*
 * Walks a ray cell by cell through the block grid: begin sets the start cell and how far along the
 * ray each axis's next boundary lies, then each next call crosses the nearest boundary and leaves
 * the new cell in the fields for the caller.
 */
package com.wellevo.linggango.linggango_tweaks.ambience;

import net.minecraft.util.Mth;

/** Amanatides & Woo voxel ray traversal, yielding each crossed block in order with its distance along the ray. */
final class VoxelRay {

    /**
     * Current cell and the ray distance at which it was entered; after begin they hold the origin
     * cell at distance 0, which next itself never yields.
     */
    int x, y, z;
    double distance;

    private int stepX, stepY, stepZ;
    private double nextX, nextY, nextZ;
    private double deltaX, deltaY, deltaZ;
    private double limit;

    void begin(double ox, double oy, double oz, double dx, double dy, double dz, double maxDist) {
        x = Mth.m_14107_(ox);
        y = Mth.m_14107_(oy);
        z = Mth.m_14107_(oz);
        distance = 0;
        limit = maxDist;
        stepX = dx > 0 ? 1 : dx < 0 ? -1 : 0;
        stepY = dy > 0 ? 1 : dy < 0 ? -1 : 0;
        stepZ = dz > 0 ? 1 : dz < 0 ? -1 : 0;
        // Ray distance between successive boundaries on one axis; a zero component gets infinity
        // so that axis is never chosen. Distances count multiples of the direction vector, so they
        // are world units only for a unit direction.
        deltaX = stepX == 0 ? Double.POSITIVE_INFINITY : Math.abs(1 / dx);
        deltaY = stepY == 0 ? Double.POSITIVE_INFINITY : Math.abs(1 / dy);
        deltaZ = stepZ == 0 ? Double.POSITIVE_INFINITY : Math.abs(1 / dz);
        // E.g. ox = x + 0.25 with dx = 0.5: deltaX = 2 and nextX = 0.75 * 2 = 1.5.
        nextX = stepX == 0 ? Double.POSITIVE_INFINITY : (stepX > 0 ? x + 1 - ox : ox - x) * deltaX;
        nextY = stepY == 0 ? Double.POSITIVE_INFINITY : (stepY > 0 ? y + 1 - oy : oy - y) * deltaY;
        nextZ = stepZ == 0 ? Double.POSITIVE_INFINITY : (stepZ > 0 ? z + 1 - oz : oz - z) * deltaZ;
    }

    /** Advances to the next voxel; returns false once the distance passes the limit. */
    boolean next() {
        // Strict comparisons let the later axis win a tie, Z over Y over X, and the other axis
        // moves on the following call at the same distance. With all components zero, distance
        // becomes infinity and false is returned.
        if (nextX < nextY && nextX < nextZ) {
            distance = nextX;
            nextX += deltaX;
            x += stepX;
        } else if (nextY < nextZ) {
            distance = nextY;
            nextY += deltaY;
            y += stepY;
        } else {
            distance = nextZ;
            nextZ += deltaZ;
            z += stepZ;
        }
        return distance <= limit;
    }
}
