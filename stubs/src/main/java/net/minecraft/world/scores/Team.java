// Stand-in for net.minecraft.world.scores.Team: only what this project calls.
package net.minecraft.world.scores;

public class Team {
    private final String name;

    public Team(String name) {
        this.name = name;
    }

    /** getName, plain name */
    public String getName() {
        return name;
    }
}
