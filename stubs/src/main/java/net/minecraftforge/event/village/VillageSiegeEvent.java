// Stand-in for Forge's VillageSiegeEvent: only what this project calls.
package net.minecraftforge.event.village;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.eventbus.api.Event;

@net.minecraftforge.eventbus.api.Cancelable
public class VillageSiegeEvent extends Event {
    private final Level level;
    private final Player player;
    private final Vec3 attemptedSpawnPos;

    public VillageSiegeEvent(Level level, Player player, Vec3 attemptedSpawnPos) {
        this.level = level;
        this.player = player;
        this.attemptedSpawnPos = attemptedSpawnPos;
    }

    public Level getLevel() {
        return level;
    }

    public Player getPlayer() {
        return player;
    }

    public Vec3 getAttemptedSpawnPos() {
        return attemptedSpawnPos;
    }
}
