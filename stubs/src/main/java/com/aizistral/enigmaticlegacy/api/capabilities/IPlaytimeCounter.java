// Stand-in for Enigmatic Legacy's IPlaytimeCounter: only what this project calls.
package com.aizistral.enigmaticlegacy.api.capabilities;

import net.minecraft.world.entity.player.Player;

public interface IPlaytimeCounter {
    static IPlaytimeCounter get(Player player) {
        // A fresh counter per call, so set times are never kept.
        return new IPlaytimeCounter() {
            private long time;

            @Override
            public void setTimeWithoutCurses(long time) {
                this.time = time;
            }

            @Override
            public void matchStats() {
            }
        };
    }

    void setTimeWithoutCurses(long time);

    void matchStats();
}
