// Stand-in for com.wellevo.hit_indicator.client.ServerClock: only what this project calls.
package com.wellevo.hit_indicator.client;

public final class ServerClock {
    private ServerClock() {}

    /** The server tick the client is viewing now; the fallback when no clock is synced. */
    public static double viewTick(long fallback) { return fallback; }
}
