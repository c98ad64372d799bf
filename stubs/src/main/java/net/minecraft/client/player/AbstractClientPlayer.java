// Stand-in for net.minecraft.client.player.AbstractClientPlayer: only what this project calls.
package net.minecraft.client.player;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class AbstractClientPlayer extends Player {
    public AbstractClientPlayer(EntityType<? extends AbstractClientPlayer> type, Level level) {
        super(type, level);
    }
}