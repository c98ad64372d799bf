// Stand-in for net.minecraft.world.level.chunk.LevelChunkSection: only what this project calls.
package net.minecraft.world.level.chunk;
import net.minecraft.world.level.block.state.BlockState;

public class LevelChunkSection {
    /** getBlockState(x, y, z): the stand-in section holds air */
    public BlockState m_62982_(int x, int y, int z) {
        return net.minecraft.world.level.block.Blocks.f_50016_.m_49966_();
    }

    /** maybeHas: the stand-in section holds no states beyond its counts */
    public boolean m_63002_(java.util.function.Predicate<BlockState> test) {
        return !m_188008_() && test.test(net.minecraft.world.level.block.Blocks.f_50016_.m_49966_());
    }

    public short f_62969_;
    public short f_62970_;
    public short f_62971_;
    private final PalettedContainer<BlockState> states = new PalettedContainer<>();
    /** getStates */
    public PalettedContainer<BlockState> m_63019_() {
        return states;
    }
    /** hasOnlyAir */
    public boolean m_188008_() {
        return f_62969_ == 0;
    }
    /** setBlockState */
    public BlockState m_62991_(int x, int y, int z, BlockState state, boolean useLocks) {
        // Stores nothing, returns the argument; Minecraft returns the old state.
        return state;
    }
}
