// Stand-in for net.minecraftforge.client.event.ClientPlayerNetworkEvent: only what this project calls.
package net.minecraftforge.client.event;

public class ClientPlayerNetworkEvent extends net.minecraftforge.eventbus.api.Event {
    private final net.minecraft.client.player.LocalPlayer player;

    public ClientPlayerNetworkEvent(net.minecraft.client.player.LocalPlayer player) {
        this.player = player;
    }

    public net.minecraft.client.player.LocalPlayer getPlayer() {
        return player;
    }

    public static class LoggingOut extends ClientPlayerNetworkEvent {
        public LoggingOut(net.minecraft.client.player.LocalPlayer player) {
            super(player);
        }
    }

    /**
     * Holds one player, while Forge's Clone also keeps the old one.
     */
    public static class Clone extends ClientPlayerNetworkEvent {
        public Clone(net.minecraft.client.player.LocalPlayer player) {
            super(player);
        }
    }
}
