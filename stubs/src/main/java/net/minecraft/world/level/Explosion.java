// Stand-in for net.minecraft.world.level.Explosion: only what this project calls.
package net.minecraft.world.level;

public class Explosion {
}
