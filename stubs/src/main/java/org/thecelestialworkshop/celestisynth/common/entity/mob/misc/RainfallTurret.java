// Stand-in for Celestisynth's RainfallTurret: only what this project calls.
package org.thecelestialworkshop.celestisynth.common.entity.mob.misc;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.level.Level;

public class RainfallTurret extends TamableAnimal {
    public RainfallTurret(EntityType<? extends TamableAnimal> type, Level level) {
        super(type, level);
    }
}
