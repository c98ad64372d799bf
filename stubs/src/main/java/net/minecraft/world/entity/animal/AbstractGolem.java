// Stand-in for net.minecraft.world.entity.animal.AbstractGolem: only what this project calls.
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;

public class AbstractGolem extends PathfinderMob {
    public AbstractGolem(EntityType<? extends AbstractGolem> type, Level level) {
        super(type, level);
    }
}