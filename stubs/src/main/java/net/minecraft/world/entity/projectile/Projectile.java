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
}
