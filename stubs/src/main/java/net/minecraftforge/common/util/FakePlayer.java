// Stand-in for net.minecraftforge.common.util.FakePlayer: only what this project calls.
package net.minecraftforge.common.util;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class FakePlayer extends ServerPlayer {
    /**
     * Forge's constructor takes a ServerLevel and a GameProfile instead.
     */
    public FakePlayer(EntityType<? extends FakePlayer> type, Level level) {
        super(type, level);
    }
}
