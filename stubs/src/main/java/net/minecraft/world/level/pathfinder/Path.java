// Stand-in for net.minecraft.world.level.pathfinder.Path: only what this project calls.
package net.minecraft.world.level.pathfinder;

public class Path {
    /** canReach, plain name */
    public boolean canReach() {
        // Always false, unlike Minecraft.
        return false;
    }
}
