// Stand-in for net.minecraft.world.entity.projectile.Projectile: only what this project calls.
package net.minecraft.world.entity.projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.entity.EntityType;

public abstract class Projectile extends net.minecraft.world.entity.Entity {

    public Projectile(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
    }

    private net.minecraft.world.entity.Entity owner;

    public net.minecraft.world.entity.Entity m_19749_() {
        return owner;
    }

    public void m_5602_(net.minecraft.world.entity.Entity owner) {
        this.owner = owner;
    }
    /** canHitEntity */
    protected boolean m_5603_(net.minecraft.world.entity.Entity entity) {
        // Never hits the owner, while the game allows that once the projectile has left the owner.
        return entity != owner && !entity.m_5833_();
    }
    /** onHit */
    protected void m_6532_(net.minecraft.world.phys.HitResult result) {
        if (result.m_6662_() == net.minecraft.world.phys.HitResult.Type.ENTITY) {
            m_5790_((net.minecraft.world.phys.EntityHitResult) result);
        } else if (result.m_6662_() == net.minecraft.world.phys.HitResult.Type.BLOCK) {
            m_8060_((net.minecraft.world.phys.BlockHitResult) result);
        }
    }
    /** onHitEntity */
    protected void m_5790_(net.minecraft.world.phys.EntityHitResult result) {
    }
    /** onHitBlock */
    protected void m_8060_(net.minecraft.world.phys.BlockHitResult result) {
    }
    /** a boolean flag of the entity that the project's fireball turns off */
    public boolean m_142391_() {
        return true;
    }
}
