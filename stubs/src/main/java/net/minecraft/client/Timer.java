// Stand-in for net.minecraft.client.Timer: only what this project calls.
package net.minecraft.client;

public class Timer {
    /** partialTick */
    public float f_92518_;
    /** tickDelta */
    public float f_92519_;
    /** msPerTick */
    private final float f_92521_;

    public Timer(float ticksPerSecond, long millis) {
        // millis is ignored here; the game keeps it as the last time.
        this.f_92521_ = 1000.0F / ticksPerSecond;
    }
}
