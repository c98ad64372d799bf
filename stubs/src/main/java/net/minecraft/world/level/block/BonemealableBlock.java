// Stand-in for net.minecraft.world.level.block.BonemealableBlock: only what this project calls.
package net.minecraft.world.level.block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.Level;
import net.minecraft.util.RandomSource;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.core.BlockPos;

/**
 * The defaults here give false or do nothing; in the game these methods are abstract.
 */
public interface BonemealableBlock {

    /** isValidBonemealTarget */
    default boolean m_7370_(LevelReader level, BlockPos pos, BlockState state, boolean client) {
        return false;
    }
    /** isBonemealSuccess */
    default boolean m_214167_(Level level, RandomSource random, BlockPos pos, BlockState state) {
        return false;
    }
    /** performBonemeal */
    default void m_214148_(ServerLevel level, RandomSource random, BlockPos pos, BlockState state) {
    }
}
