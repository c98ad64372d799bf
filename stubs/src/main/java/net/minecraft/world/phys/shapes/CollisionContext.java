// Stand-in for net.minecraft.world.phys.shapes.CollisionContext: only what this project calls.
package net.minecraft.world.phys.shapes;

public interface CollisionContext {
}
