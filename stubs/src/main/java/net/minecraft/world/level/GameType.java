// Stand-in for net.minecraft.world.level.GameType: only what this project calls.
package net.minecraft.world.level;

public enum GameType {
    SURVIVAL, CREATIVE, ADVENTURE, SPECTATOR
}
