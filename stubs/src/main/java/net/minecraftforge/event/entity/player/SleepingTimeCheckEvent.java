// Stand-in for Forge's SleepingTimeCheckEvent: only what this project calls.
package net.minecraftforge.event.entity.player;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;

public class SleepingTimeCheckEvent extends PlayerEvent {
    /**
     * No getter, unlike Forge.
     */
    private final Optional<BlockPos> sleepingLocation;

    public SleepingTimeCheckEvent(Player player, Optional<BlockPos> sleepingLocation) {
        super(player);
        this.sleepingLocation = sleepingLocation;
    }
}
