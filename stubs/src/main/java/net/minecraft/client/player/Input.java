// Stand-in for net.minecraft.client.player.Input: only what this project calls.
package net.minecraft.client.player;

public class Input {
    public float f_108566_;
    public float f_108567_;
    public boolean f_108572_;
}
