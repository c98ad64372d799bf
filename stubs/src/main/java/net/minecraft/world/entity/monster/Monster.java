// Stand-in for net.minecraft.world.entity.monster.Monster: only what this project calls.
package net.minecraft.world.entity.monster;
import net.minecraft.world.level.Level;
import net.minecraft.world.entity.EntityType;

public abstract class Monster extends net.minecraft.world.entity.PathfinderMob implements Enemy {

    protected Monster(EntityType<? extends Monster> type, Level level) {
        super(type, level);
    }
    /** isDarkEnoughToSpawn */
    public static boolean m_219009_(net.minecraft.world.level.ServerLevelAccessor level, net.minecraft.core.BlockPos pos, net.minecraft.util.RandomSource random) {
        // Always true, unlike the game, which checks the light level.
        return true;
    }
}
