// Stand-in for net.minecraft.world.entity.ExperienceOrb: only what this project calls.
package net.minecraft.world.entity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec3;

public class ExperienceOrb extends Entity {
    /** value */
    public int value;
    /** getValue */
    public int m_20801_() {
        return value;
    }
    public ExperienceOrb(EntityType<? extends ExperienceOrb> type, net.minecraft.world.level.Level level) {
        super(type, level);
    }

    /** award: drops orbs worth {@code amount} at the position. */
    public static void m_147082_(ServerLevel level, Vec3 pos, int amount) {
    }
}
