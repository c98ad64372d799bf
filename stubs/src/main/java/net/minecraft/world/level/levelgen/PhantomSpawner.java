// Stand-in for net.minecraft.world.level.levelgen.PhantomSpawner: only what this project calls.
package net.minecraft.world.level.levelgen;

import net.minecraft.server.level.ServerLevel;

public class PhantomSpawner {
    public int tick(ServerLevel level, boolean spawnEnemies, boolean spawnFriendlies) {
        // Never spawns here.
        return 0;
    }
}
