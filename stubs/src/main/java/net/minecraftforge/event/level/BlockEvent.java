// Stand-in for net.minecraftforge.event.level.BlockEvent: only what this project calls.
package net.minecraftforge.event.level;

public abstract class BlockEvent extends net.minecraftforge.eventbus.api.Event {
}
