// Stand-in for net.minecraftforge.event.server.ServerStoppingEvent: only what this project calls.
package net.minecraftforge.event.server;

/**
 * Unlike Forge's, not a ServerLifecycleEvent subclass.
 */
public class ServerStoppingEvent extends net.minecraftforge.eventbus.api.Event {
    public ServerStoppingEvent() {
        this(null);
    }
    private final net.minecraft.server.MinecraftServer server;
    public ServerStoppingEvent(net.minecraft.server.MinecraftServer server) {
        this.server = server;
    }
    public net.minecraft.server.MinecraftServer getServer() {
        return server;
    }
}
