// Stand-in for net.minecraftforge.event.level.ChunkEvent: only what this project calls.
package net.minecraftforge.event.level;

public abstract class ChunkEvent extends net.minecraftforge.event.level.LevelEvent {
}
