package com.wellevo.linggango.linggango_tweaks.client;

/**
 * Tumble rotation for resting items: spin rate, settling onto a flat side,
 * and reflection of corners that dip below the surface.
 */
public interface ItemTumble {
    float TAU = (float) (Math.PI * 2.0);

    float linggango$tumble(float partialTick);

    float linggango$surfaceLift();

    void linggango$setCube(boolean cubelike);

    /**
     * Spin rate from speed, slowed by viscosity and scaled by how deep the
     * item is stuck when that is positive.
     */
    static float spinRate(double speed, float dragInGold, double seatingDepth, float scale) {
        // Base rate grows 0.6 per unit of speed from 0.3 and caps at 1.2, reached at speed 1.5.
        float rate = Math.min(0.3f + 0.6f * (float) speed, 1.2f);
        // Negative drag counts as zero; a drag of 1000 halves the rate.
        rate /= 1.0f + Math.max(dragInGold, 0.0f) / 1000.0f;
        return (seatingDepth > 0.0 ? rate * (float) seatingDepth : rate) * scale;
    }

    static float settle(float tumble, boolean cubelike) {
        float quarter = (float) (Math.PI / 2.0);
        float step = cubelike ? quarter : (float) Math.PI;
        // Nearest multiple of the step: quarter turns for cubes, half turns otherwise, so a flat
        // item lies on a face.
        float target = Math.round(tumble / step) * step;
        // Closes 40% of the remaining gap each call, so the approach slows geometrically.
        float next = tumble + (target - tumble) * 0.4f;
        // Snaps once within 0.002 rad, so the value lands exactly on the target instead of
        // creeping forever.
        return Math.abs(target - next) < 0.002f ? target : next;
    }

    /** how far one corner (local y, z) dips below zero at a tumble angle, or 0 */
    static float below(float y, float z, float tumble) {
        // Corner height after rotating (y, z) by the tumble angle about the x axis.
        float world_y = y * (float) Math.cos(tumble) - z * (float) Math.sin(tumble);
        return Math.min(0.0f, world_y);
    }

    static float reflectY(float y, float z, float tumble) {
        // Mirrors a sunken corner back above the surface along the rotated y axis; a corner at or
        // above zero is returned unchanged.
        return y - 2.0f * below(y, z, tumble) * (float) Math.cos(tumble);
    }

    static float reflectZ(float y, float z, float tumble) {
        return z + 2.0f * below(y, z, tumble) * (float) Math.sin(tumble);
    }
}
