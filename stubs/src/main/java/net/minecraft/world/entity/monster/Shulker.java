// Stand-in for net.minecraft.world.entity.monster.Shulker: only what this project calls.
package net.minecraft.world.entity.monster;

public class Shulker extends net.minecraft.world.entity.animal.AbstractGolem implements Enemy {
    public Shulker(net.minecraft.world.entity.EntityType<? extends Shulker> type, net.minecraft.world.level.Level level) {
        super(type, level);
    }
}
