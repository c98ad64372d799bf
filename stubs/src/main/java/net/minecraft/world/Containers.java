// Stand-in for net.minecraft.world.Containers: only what this project calls.
package net.minecraft.world;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public class Containers {
    public static void m_19002_(Level level, BlockPos pos, Container container) {
    }
}
