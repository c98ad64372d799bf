// Stand-in for net.bettercombat.api.MinecraftClient_BetterCombat: only what this project calls.
package net.bettercombat.api;

public interface MinecraftClient_BetterCombat {
    int getUpswingTicks();

    void cancelUpswing();
}
