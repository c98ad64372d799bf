package com.wellevo.linggango.linggango_tweaks.ring;

import com.aizistral.enigmaticlegacy.api.capabilities.IPlaytimeCounter;

import net.llenzzz.covenant_of_the_seven.api.capabilities.VirtueRingTime;
import net.llenzzz.covenant_of_the_seven.api.capabilities.provider.VirtueRingTimeProvider;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.fml.ModList;

/**
 * Zeros a player's two ring-use counters, for whichever of the two mods is loaded.
 */
public final class RingTimeReset {

    /** Clears the counters for the given player. */
    public static void atPick(ServerPlayer player) {
        // Enigmatic Legacy: time without curses
        if (ModList.get().isLoaded("enigmaticlegacy")) {
            // Resets the counter, then matches the stats to it so the two stay in step.
            IPlaytimeCounter counter = IPlaytimeCounter.get(player);
            counter.setTimeWithoutCurses(0L);
            counter.matchStats();
        }

        // Covenant of the Seven: virtue ring time
        if (ModList.get().isLoaded("covenant_of_the_seven")) {
            // An absent capability leaves the counter unchanged. Each mod is checked on its own,
            // so either, both or neither may be reset.
            player.getCapability(VirtueRingTimeProvider.VIRTUE_TIME)
                    .ifPresent(ringTime -> ((VirtueRingTime) ringTime).resetRingTime());
        }
    }

    private RingTimeReset() {}
}
