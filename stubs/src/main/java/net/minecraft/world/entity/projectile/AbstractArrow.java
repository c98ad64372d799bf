// Stand-in for net.minecraft.world.entity.projectile.AbstractArrow: only what this project calls.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public abstract class AbstractArrow extends Projectile {
    private double baseDamage = 2.0;
    /** setBaseDamage */
    public void m_36781_(double damage) { this.baseDamage = damage; }
    /** getBaseDamage */
    public double m_36789_() { return baseDamage; }
    private byte pierceLevel;

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, Level level) {
        super(type, level);
    }

    public byte m_36796_() { return pierceLevel; }
    public void m_36767_(byte level) { this.pierceLevel = level; }
    /**
     * Ignored here; the game stores the flag, which adds random bonus damage.
     */
    public void m_36762_(boolean crit) { }
}
