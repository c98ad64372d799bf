// Stand-in for net.minecraft.world.Difficulty: only what this project calls.
package net.minecraft.world;

public enum Difficulty {
    PEACEFUL, EASY, NORMAL, HARD
}