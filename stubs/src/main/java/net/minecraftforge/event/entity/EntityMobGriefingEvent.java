// Stand-in for net.minecraftforge.event.entity.EntityMobGriefingEvent: only what this project calls.
package net.minecraftforge.event.entity;

import net.minecraft.world.entity.Entity;

public class EntityMobGriefingEvent extends EntityEvent {
    public EntityMobGriefingEvent(Entity entity) {
        super(entity);
    }
}
