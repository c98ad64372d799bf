// Stand-in for net.minecraft.world.level.chunk.LevelChunkSection: only what this project calls.
package net.minecraft.world.level.chunk;
import net.minecraft.world.level.block.state.BlockState;

public class LevelChunkSection {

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
        return state;
    }
}
