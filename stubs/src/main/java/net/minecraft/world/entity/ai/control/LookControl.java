// Stand-in for net.minecraft.world.entity.ai.control.LookControl: only what this project calls.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Entity;

public class LookControl {
    /** setLookAt(entity, yMax, xMax) */
    public void m_24960_(Entity entity, float yMax, float xMax) {
    }
}
