// Stand-in for net.minecraft.world.level.block.EnchantmentTableBlock: only what this project calls.
package net.minecraft.world.level.block;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * The offsets list is empty here, unlike the game's.
 */
public class EnchantmentTableBlock extends BaseEntityBlock {
    /** BOOKSHELF_OFFSETS */
    public static List<BlockPos> f_207902_ = List.of();

    public EnchantmentTableBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
