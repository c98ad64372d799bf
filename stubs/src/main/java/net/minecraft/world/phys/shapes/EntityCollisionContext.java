// Stand-in for net.minecraft.world.phys.shapes.EntityCollisionContext: only what this project calls.
package net.minecraft.world.phys.shapes;

public class EntityCollisionContext implements net.minecraft.world.phys.shapes.CollisionContext {

    private final net.minecraft.world.entity.Entity entity;
    /**
     * Stores only the entity, so null passes here, unlike in Minecraft.
     */
    public EntityCollisionContext(net.minecraft.world.entity.Entity entity) {
        this.entity = entity;
    }
    /** getEntity */
    public net.minecraft.world.entity.Entity m_193113_() {
        return entity;
    }
}
