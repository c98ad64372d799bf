// Stand-in for net.minecraft.world.entity.projectile.ThrownTrident: only what this project calls.
package net.minecraft.world.entity.projectile;

public class ThrownTrident extends AbstractArrow {
    protected ThrownTrident(net.minecraft.world.entity.EntityType<? extends ThrownTrident> type, net.minecraft.world.level.Level level) {
        super(type, level);
    }
}
