// Stand-in for Cooking for Blockheads' KitchenMultiBlock: only what this project calls.
package net.blay09.mods.cookingforblockheads;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public class KitchenMultiBlock {
    public static KitchenMultiBlock buildFromLocation(Level level, BlockPos pos) {
        // Returns an empty kitchen here; the real one gathers the connected kitchen blocks.
        return new KitchenMultiBlock();
    }
}
