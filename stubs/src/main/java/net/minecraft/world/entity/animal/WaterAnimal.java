// Stand-in for net.minecraft.world.entity.animal.WaterAnimal: only what this project calls.
package net.minecraft.world.entity.animal;

public class WaterAnimal extends net.minecraft.world.entity.PathfinderMob {
    protected WaterAnimal(net.minecraft.world.entity.EntityType<? extends WaterAnimal> type, net.minecraft.world.level.Level level) {
        super(type, level);
    }
}
