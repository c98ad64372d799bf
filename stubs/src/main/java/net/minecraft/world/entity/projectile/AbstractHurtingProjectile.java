// Stand-in for net.minecraft.world.entity.projectile.AbstractHurtingProjectile: only what this project calls.
package net.minecraft.world.entity.projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.entity.EntityType;

public abstract class AbstractHurtingProjectile extends net.minecraft.world.entity.projectile.Projectile {

    protected AbstractHurtingProjectile(EntityType<? extends AbstractHurtingProjectile> type, Level level) {
        super(type, level);
    }

    /** getInertia */
    protected float m_6884_() {
        return 0.95F;
    }
    /** getTrailParticle */
    protected net.minecraft.core.particles.ParticleOptions m_5967_() {
        return net.minecraft.core.particles.ParticleTypes.f_123762_;
    }
    /** xPower */
    public double f_36813_;
    /** yPower */
    public double f_36814_;
    /** zPower */
    public double f_36815_;
}
