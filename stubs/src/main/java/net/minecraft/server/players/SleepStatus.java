// Stand-in for net.minecraft.server.players.SleepStatus: only what this project calls.
package net.minecraft.server.players;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;

public class SleepStatus {
    public int m_144010_(int percentage) {
        // Always 1 here; the real count depends on the percentage.
        return 1;
    }

    public boolean areEnoughDeepSleeping(int percentage, List<ServerPlayer> players) {
        return false;
    }
}
