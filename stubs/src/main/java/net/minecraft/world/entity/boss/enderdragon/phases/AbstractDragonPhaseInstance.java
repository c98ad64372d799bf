// Stand-in for net.minecraft.world.entity.boss.enderdragon.phases.AbstractDragonPhaseInstance: only what this project calls.
package net.minecraft.world.entity.boss.enderdragon.phases;

import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.phys.Vec3;

public abstract class AbstractDragonPhaseInstance implements DragonPhaseInstance {
    /** dragon */
    protected final EnderDragon f_31176_;

    public AbstractDragonPhaseInstance(EnderDragon dragon) {
        this.f_31176_ = dragon;
    }

    @Override
    public void m_6991_() {
    }

    @Override
    public void m_6989_() {
    }

    @Override
    public void m_7083_() {
    }

    @Override
    public void m_7081_() {
    }

    @Override
    public float m_7072_() {
        return 0.6F;
    }

    @Override
    public float m_7089_() {
        // Fixed in this stub, unlike Minecraft, which divides 0.7 by terms of horizontal speed, so
        // a faster dragon turns slower.
        return 0.7F;
    }

    @Override
    public Vec3 m_5535_() {
        return null;
    }
}
