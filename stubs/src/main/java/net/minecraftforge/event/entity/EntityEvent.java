// Stand-in for Forge's EntityEvent: only what this project calls.
package net.minecraftforge.event.entity;

import net.minecraft.world.entity.Entity;
import net.minecraftforge.eventbus.api.Event;

public class EntityEvent extends Event {
    /**
     * The two-argument setNewSize ignores updateEyeHeight here; Forge then recomputes the eye
     * height for the new size.
     */
    public static class Size extends EntityEvent { private final net.minecraft.world.entity.Pose pose; private net.minecraft.world.entity.EntityDimensions newSize; private float newEyeHeight; public Size(Entity entity, net.minecraft.world.entity.Pose pose, net.minecraft.world.entity.EntityDimensions size, float eyeHeight) { super(entity); this.pose = pose; this.newSize = size; this.newEyeHeight = eyeHeight; } public net.minecraft.world.entity.Pose getPose() { return pose; } public net.minecraft.world.entity.EntityDimensions getNewSize() { return newSize; } public void setNewSize(net.minecraft.world.entity.EntityDimensions size) { this.newSize = size; } public void setNewSize(net.minecraft.world.entity.EntityDimensions size, boolean updateEyeHeight) { this.newSize = size; } public float getNewEyeHeight() { return newEyeHeight; } public void setNewEyeHeight(float h) { this.newEyeHeight = h; } }
    private final Entity entity;

    public EntityEvent(Entity entity) {
        this.entity = entity;
    }

    public Entity getEntity() {
        return entity;
    }
}
