// Stand-in for net.minecraftforge.client.event.ModelEvent: only what this project calls.
package net.minecraftforge.client.event;

public abstract class ModelEvent extends net.minecraftforge.eventbus.api.Event implements net.minecraftforge.fml.event.IModBusEvent {
}
