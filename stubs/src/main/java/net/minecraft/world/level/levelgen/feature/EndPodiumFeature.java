// Stand-in for net.minecraft.world.level.levelgen.feature.EndPodiumFeature: only what this project calls.
package net.minecraft.world.level.levelgen.feature;

import net.minecraft.core.BlockPos;

public class EndPodiumFeature {
    /** getLocation: the podium's top centre above the fight origin */
    public static BlockPos m_287210_(BlockPos origin) {
        return origin.m_7918_(0, 64, 0);
    }
}
