// Stand-in for Create's AbstractContraptionEntity: only what this project calls.
package com.simibubi.create.content.contraptions;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class AbstractContraptionEntity extends Entity {
    protected Contraption contraption;

    public AbstractContraptionEntity(EntityType<?> type, Level level) {
        super(type, level);
    }

    public Contraption getContraption() {
        return contraption;
    }

    public Vec3 toLocalVector(Vec3 globalVec, float partialTicks) {
        // Returns the vector unchanged; Create converts it to contraption-local coordinates.
        return globalVec;
    }
}
