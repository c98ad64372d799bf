// Stand-in for net.minecraft.world.entity.decoration.HangingEntity: only what this project calls.
package net.minecraft.world.entity.decoration;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public abstract class HangingEntity extends net.minecraft.world.entity.Entity {
    protected HangingEntity(EntityType<? extends HangingEntity> type, Level level) {
        super(type, level);
    }
}
