// Stand-in for net.minecraft.world.level.NaturalSpawner: only what this project calls.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.SpawnPlacements;

public final class NaturalSpawner {
    private NaturalSpawner() {
    }

    /** isSpawnPositionOk(placement, level, pos, type) */
    public static boolean m_47051_(SpawnPlacements.Type placement, LevelReader level, BlockPos pos, EntityType<?> type) {
        // Always true here; the game checks the placement rules.
        return true;
    }
}
