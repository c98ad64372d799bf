// Stand-in for net.minecraft.world.scores.Team: only what this project calls.
package net.minecraft.world.scores;

public class Team {
    /** getName, plain name */
    public String getName() {
        return null;
    }
}
