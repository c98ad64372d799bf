// Stand-in for net.minecraft.world.level.block.BrushableBlock: only what this project calls.
package net.minecraft.world.level.block;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.level.block.state.BlockBehaviour;

public class BrushableBlock extends BaseEntityBlock {
    private final SoundEvent brushSound;

    /**
     * Drops turnsInto and brushCompletedSound, which the game keeps.
     */
    public BrushableBlock(Block turnsInto, BlockBehaviour.Properties properties, SoundEvent brushSound, SoundEvent brushCompletedSound) {
        super(properties);
        this.brushSound = brushSound;
    }

    public SoundEvent m_276856_() {
        return brushSound;
    }

    @Override
    public net.minecraft.world.level.block.entity.BlockEntity m_142194_(net.minecraft.core.BlockPos pos, net.minecraft.world.level.block.state.BlockState state) {
        return null;
    }
}
