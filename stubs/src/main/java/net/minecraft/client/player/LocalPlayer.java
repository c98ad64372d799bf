// Stand-in for net.minecraft.client.player.LocalPlayer: only what this project calls.
package net.minecraft.client.player;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class LocalPlayer extends AbstractClientPlayer {
    public LocalPlayer(EntityType<? extends LocalPlayer> type, Level level) {
        super(type, level);
    }
}