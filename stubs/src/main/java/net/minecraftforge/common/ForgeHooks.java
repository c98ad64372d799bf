// Stand-in for net.minecraftforge.common.ForgeHooks: only what this project calls.
package net.minecraftforge.common;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;

public class ForgeHooks {
    /** Posts the block-break event; the experience to drop, or -1 when the break was cancelled. */
    public static int onBlockBreakEvent(Level level, GameType gameType, ServerPlayer player, BlockPos pos) {
        // Always 0 here: no event is posted, so never -1.
        return 0;
    }
}
