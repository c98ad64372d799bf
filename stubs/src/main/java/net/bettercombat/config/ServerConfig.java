// Stand-in for Better Combat's server config: only what this project calls.
package net.bettercombat.config;

public class ServerConfig {
    public float upswing_multiplier = 0.5F;

    public float getUpswingMultiplier() { return upswing_multiplier; }
}
