// Stand-in for net.minecraft.world.phys.shapes.EntityCollisionContext: only what this project calls.
package net.minecraft.world.phys.shapes;

public class EntityCollisionContext implements net.minecraft.world.phys.shapes.CollisionContext {
}
