// Stand-in for net.minecraft.world.entity.boss.enderdragon.phases.EnderDragonPhaseManager: only what this project calls.
package net.minecraft.world.entity.boss.enderdragon.phases;

import net.minecraft.world.entity.boss.enderdragon.EnderDragon;

public class EnderDragonPhaseManager {
    private final EnderDragon dragon;
    private final java.util.Map<EnderDragonPhase<?>, DragonPhaseInstance> phases = new java.util.HashMap<>();
    private DragonPhaseInstance currentPhase;

    public EnderDragonPhaseManager(EnderDragon dragon) {
        // No starting phase is set in this stub, so m_31415_ gives null until m_31416_ is called,
        // unlike Minecraft, which starts in HOVERING.
        this.dragon = dragon;
    }

    /** setPhase */
    public void m_31416_(EnderDragonPhase<?> phase) {
        if (currentPhase != null && phase == currentPhase.m_7309_()) return;
        if (currentPhase != null) currentPhase.m_7081_();
        currentPhase = m_31418_(phase);
        if (currentPhase != null) currentPhase.m_7083_();
    }

    /** getCurrentPhase */
    public DragonPhaseInstance m_31415_() {
        return currentPhase;
    }

    /** getPhase */
    @SuppressWarnings("unchecked")
    public <T extends DragonPhaseInstance> T m_31418_(EnderDragonPhase<T> phase) {
        return (T) phases.computeIfAbsent(phase, p -> p.m_31400_(dragon));
    }
}
