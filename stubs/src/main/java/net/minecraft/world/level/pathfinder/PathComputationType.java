// Stand-in for net.minecraft.world.level.pathfinder.PathComputationType: only what this project calls.
package net.minecraft.world.level.pathfinder;

public enum PathComputationType {
    /**
     * No constants here; Minecraft has three.
     */
    ;
}
