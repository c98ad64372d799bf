// Stand-in for net.minecraftforge.network.NetworkEvent: only what this project calls.
package net.minecraftforge.network;

import net.minecraft.network.Connection;
import net.minecraft.server.level.ServerPlayer;

import java.util.concurrent.CompletableFuture;

public class NetworkEvent {
    /** What a message handler is given: the direction, the sending player (on the server) and the connection. */
    public static class Context {
        private final NetworkDirection direction;
        private final ServerPlayer sender;
        private final Connection connection;
        private boolean packetHandled;

        public Context(NetworkDirection direction, ServerPlayer sender, Connection connection) {
            this.direction = direction;
            this.sender = sender;
            this.connection = connection;
        }

        public NetworkDirection getDirection() {
            return direction;
        }

        /** The player who sent the message; null on the client side. */
        public ServerPlayer getSender() {
            return sender;
        }

        public Connection getNetworkManager() {
            return connection;
        }

        /** Runs the work at once (the stand-in has one thread); exceptions propagate. */
        public CompletableFuture<Void> enqueueWork(Runnable runnable) {
            runnable.run();
            return CompletableFuture.completedFuture(null);
        }

        public void setPacketHandled(boolean packetHandled) {
            this.packetHandled = packetHandled;
        }

        public boolean getPacketHandled() {
            return packetHandled;
        }
    }
}
