// Stand-in for net.minecraftforge.event.level.LevelEvent: only what this project calls.
package net.minecraftforge.event.level;

public abstract class LevelEvent extends net.minecraftforge.eventbus.api.Event {
}
