// Stand-in for net.minecraft.world.level.pathfinder.Path: only what this project calls.
package net.minecraft.world.level.pathfinder;

public class Path {
    private final boolean reached;

    public Path(boolean reached) {
        this.reached = reached;
    }

    /** canReach, plain name */
    public boolean canReach() {
        return reached;
    }
}
