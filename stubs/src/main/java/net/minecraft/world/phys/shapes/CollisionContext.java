// Stand-in for net.minecraft.world.phys.shapes.CollisionContext: only what this project calls.
package net.minecraft.world.phys.shapes;

public interface CollisionContext {

    /** of(entity) */
    static CollisionContext m_82750_(net.minecraft.world.entity.Entity entity) {
        return new EntityCollisionContext(entity);
    }
}
