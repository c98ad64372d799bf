// Stand-in for net.minecraft.world.level.lighting.LevelLightEngine: only what this project calls.
package net.minecraft.world.level.lighting;
import net.minecraft.core.BlockPos;

/**
 * Methods do nothing; Minecraft queues light updates.
 */
public class LevelLightEngine {

    /** checkBlock */
    public void m_7174_(BlockPos pos) {
    }
    /** updateSectionStatus */
    public void m_75834_(BlockPos pos, boolean isEmpty) {
    }
}
