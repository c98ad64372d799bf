// Stand-in for net.minecraft.world.entity.projectile.Fireball: only what this project calls.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public abstract class Fireball extends AbstractHurtingProjectile {
    public Fireball(EntityType<? extends Fireball> type, Level level) {
        super(type, level);
    }
}
