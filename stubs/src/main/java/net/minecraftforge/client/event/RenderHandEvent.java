// Stand-in for net.minecraftforge.client.event.RenderHandEvent: only what this project calls.
package net.minecraftforge.client.event;

@net.minecraftforge.eventbus.api.Cancelable
public class RenderHandEvent extends net.minecraftforge.eventbus.api.Event {
}
