// Stand-in for net.minecraft.world.level.ServerLevelAccessor: only what this project calls.
package net.minecraft.world.level;

public interface ServerLevelAccessor extends net.minecraft.world.level.LevelAccessor {

    /** getLevel */
    default net.minecraft.server.level.ServerLevel m_6018_() {
        // Returns null here, unlike the game, which gives the owning server level.
        return null;
    }
    /** getDifficulty */
    default net.minecraft.world.Difficulty m_46791_() {
        return net.minecraft.world.Difficulty.NORMAL;
    }
}
