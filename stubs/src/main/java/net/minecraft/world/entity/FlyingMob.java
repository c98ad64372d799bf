// Stand-in for net.minecraft.world.entity.FlyingMob: only what this project calls.
package net.minecraft.world.entity;

public class FlyingMob extends Mob {
    protected FlyingMob(net.minecraft.world.entity.EntityType<? extends FlyingMob> type, net.minecraft.world.level.Level level) {
        super(type, level);
    }
}
