// Stand-in for net.minecraft.world.entity.player.Abilities: only what this project calls.
package net.minecraft.world.entity.player;

public class Abilities {
    public boolean f_35934_;
    public boolean f_35935_;
    public boolean f_35937_;
}
