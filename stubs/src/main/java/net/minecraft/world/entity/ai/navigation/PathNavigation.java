// Stand-in for net.minecraft.world.entity.ai.navigation.PathNavigation: only what this project calls.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Entity;

/**
 * Every call here stops nothing or fails; the game plans real paths.
 */
public class PathNavigation {
    /** stop */
    public void m_26573_() {
    }

    /** moveTo(entity, speed) */
    public boolean m_5624_(Entity entity, double speed) {
        return false;
    }
    /** createPath(entity, accuracy), plain name: no path in the stand-in */
    public net.minecraft.world.level.pathfinder.Path createPath(net.minecraft.world.entity.Entity entity, int accuracy) {
        return null;
    }
    /** moveTo(x, y, z, speed) */
    public boolean m_26519_(double x, double y, double z, double speed) {
        return false;
    }
}
