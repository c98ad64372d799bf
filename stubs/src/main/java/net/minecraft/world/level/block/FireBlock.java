// Stand-in for net.minecraft.world.level.block.FireBlock: only what this project calls.
package net.minecraft.world.level.block;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.level.block.state.BlockBehaviour;

/** Keeps the chances set through setFlammable, by block. */
public class FireBlock extends BaseFireBlock {
    public final Map<Block, Integer> f_53421_ = new HashMap<>();
    public final Map<Block, Integer> f_53422_ = new HashMap<>();

    public FireBlock(BlockBehaviour.Properties properties) {
        super(properties, 1.0F);
    }

    public void m_53444_(Block block, int encouragement, int flammability) {
        f_53421_.put(block, encouragement);
        f_53422_.put(block, flammability);
    }
}
