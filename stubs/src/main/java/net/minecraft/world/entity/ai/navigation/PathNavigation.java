// Stand-in for net.minecraft.world.entity.ai.navigation.PathNavigation: only what this project calls.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Entity;

public class PathNavigation {
    /** stop */
    public void m_26573_() {
    }

    /** moveTo(entity, speed) */
    public boolean m_5624_(Entity entity, double speed) {
        return false;
    }
}
