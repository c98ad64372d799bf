// Stand-in for net.minecraft.world.entity.projectile.AbstractHurtingProjectile: only what this project calls.
package net.minecraft.world.entity.projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.entity.EntityType;

public abstract class AbstractHurtingProjectile extends net.minecraft.world.entity.projectile.Projectile {

    protected AbstractHurtingProjectile(EntityType<? extends AbstractHurtingProjectile> type, Level level) {
        super(type, level);
    }
}
