package com.wellevo.linggango.linggango_tweaks.tweak.gate;

/**
 * The gate mask as last told over the network (see {@link GateNetwork}).
 */
public final class GateClientState {

    /**
     * Volatile because the packet handler writes it while other threads may read it.
     */
    private static volatile int mask;

    private GateClientState() {
    }

    public static int mask() {
        return mask;
    }

    public static void set(int value) {
        mask = value;
    }
}
