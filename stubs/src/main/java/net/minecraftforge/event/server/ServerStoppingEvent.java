// Stand-in for net.minecraftforge.event.server.ServerStoppingEvent: only what this project calls.
package net.minecraftforge.event.server;

public class ServerStoppingEvent extends net.minecraftforge.eventbus.api.Event {
}
