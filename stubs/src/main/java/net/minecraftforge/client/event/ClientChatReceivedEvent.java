// Stand-in for net.minecraftforge.client.event.ClientChatReceivedEvent: only what this project calls.
package net.minecraftforge.client.event;

/**
 * Not marked cancelable here, unlike Forge's event.
 */
public class ClientChatReceivedEvent extends net.minecraftforge.eventbus.api.Event {
    private final net.minecraft.network.chat.Component message;
    private final java.util.UUID sender;

    public ClientChatReceivedEvent(net.minecraft.network.chat.Component message, java.util.UUID sender) {
        this.message = message;
        this.sender = sender;
    }

    public net.minecraft.network.chat.Component getMessage() { return message; }
    public java.util.UUID getSender() { return sender; }
    public boolean isSystem() { return false; }

    public static class System extends ClientChatReceivedEvent {
        private final boolean overlay;

        public System(net.minecraft.network.chat.Component message, boolean overlay) {
            super(message, new java.util.UUID(0L, 0L));
            this.overlay = overlay;
        }

        public boolean isOverlay() { return overlay; }
        @Override public boolean isSystem() { return true; }
    }
}
