// Stand-in for net.minecraft.world.entity.projectile.LargeFireball: only what this project calls.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class LargeFireball extends Fireball {
    public LargeFireball(EntityType<? extends LargeFireball> type, Level level) {
        super(type, level);
    }
}
