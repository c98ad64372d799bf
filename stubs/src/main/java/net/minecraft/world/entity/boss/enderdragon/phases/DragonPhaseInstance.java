// Stand-in for net.minecraft.world.entity.boss.enderdragon.phases.DragonPhaseInstance: only what this project calls.
package net.minecraft.world.entity.boss.enderdragon.phases;

import net.minecraft.world.phys.Vec3;

public interface DragonPhaseInstance {
    /** doClientTick */
    void m_6991_();

    /** doServerTick */
    void m_6989_();

    /** begin */
    void m_7083_();

    /** end */
    void m_7081_();

    /** getFlySpeed */
    float m_7072_();

    /** getTurnSpeed */
    float m_7089_();

    /** getPhase */
    EnderDragonPhase<? extends DragonPhaseInstance> m_7309_();

    /** getFlyTargetLocation */
    Vec3 m_5535_();
}
