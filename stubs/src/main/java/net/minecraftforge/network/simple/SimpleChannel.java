// Stand-in for net.minecraftforge.network.simple.SimpleChannel: only what this project calls.
package net.minecraftforge.network.simple;

import net.minecraft.network.Connection;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

/**
 * A message channel in one process. Sending encodes the message (its id, then the encoder) into a
 * FriendlyByteBuf, decodes it with the registered decoder, and hands the decoded copy to the
 * registered consumer with a NetworkEvent.Context: to-server messages (sendToServer) get the player
 * set by setClientPlayer as their sender; to-client messages (send) have no sender. A message sent the
 * wrong way (not its registered direction) is not handled. Like the real network, an exception in the
 * receiving handler does not reach the sender: it is logged and kept in the Delivery. Each send is
 * recorded in getDeliveries().
 */
public class SimpleChannel {
    private static ServerPlayer clientPlayer;

    private final ResourceLocation name;
    private final Supplier<String> networkProtocolVersion;
    /**
     * Only kept; Forge checks these predicates when a connection is made, and none is made here.
     */
    private final Predicate<String> clientAcceptedVersions;
    private final Predicate<String> serverAcceptedVersions;
    private final Map<Class<?>, Registration<?>> byClass = new LinkedHashMap<>();
    private final Map<Integer, Registration<?>> byId = new LinkedHashMap<>();
    private final List<Delivery> deliveries = new ArrayList<>();
    private final Connection connection = new Connection(false);

    public SimpleChannel(ResourceLocation name, Supplier<String> networkProtocolVersion,
                         Predicate<String> clientAcceptedVersions, Predicate<String> serverAcceptedVersions) {
        this.name = name;
        this.networkProtocolVersion = networkProtocolVersion;
        this.clientAcceptedVersions = clientAcceptedVersions;
        this.serverAcceptedVersions = serverAcceptedVersions;
    }

    /** The server-side player on whose behalf sendToServer messages arrive (null: no sender). */
    public static void setClientPlayer(ServerPlayer player) {
        clientPlayer = player;
    }

    public ResourceLocation getName() {
        return name;
    }

    /** The message classes registered, in id order. */
    public List<Class<?>> getMessageTypes() {
        List<Class<?>> out = new ArrayList<>();
        for (Registration<?> r : byId.values()) out.add(r.type);
        return out;
    }

    public List<Delivery> getDeliveries() {
        return deliveries;
    }

    public <M> MessageBuilder<M> messageBuilder(Class<M> type, int id, NetworkDirection direction) {
        return new MessageBuilder<>(this, type, id, direction);
    }

    public <M> void sendToServer(M message) {
        deliver(message, NetworkDirection.PLAY_TO_SERVER, null);
    }

    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        // The target is only recorded: the handler runs once however many players it names, unlike
        // Forge, which sends one packet per receiving player.
        deliver(message, target.getDirection(), target);
    }

    private <M> void deliver(M message, NetworkDirection direction, PacketDistributor.PacketTarget target) {
        @SuppressWarnings("unchecked")
        Registration<M> registration = (Registration<M>) byClass.get(message.getClass());
        if (registration == null) throw new IllegalArgumentException("Invalid message " + message.getClass().getName());
        FriendlyByteBuf buf = new FriendlyByteBuf();
        buf.writeByte(registration.id);
        if (registration.encoder != null) registration.encoder.accept(message, buf);
        Delivery delivery = new Delivery(target, direction, buf.readableBytes());
        deliveries.add(delivery);
        int id = buf.readUnsignedByte();
        @SuppressWarnings("unchecked")
        Registration<M> receiver = (Registration<M>) byId.get(id);
        if (receiver.direction != null && receiver.direction != direction) {
            delivery.error = new IllegalStateException("Message " + receiver.type.getSimpleName() + " received on wrong side: " + direction);
            return;
        }
        NetworkEvent.Context context = new NetworkEvent.Context(direction,
                direction == NetworkDirection.PLAY_TO_SERVER ? clientPlayer : null, connection);
        try {
            // With no decoder the sent object itself is passed on; Forge calls no consumer for a
            // message that has no decoder.
            M decoded = receiver.decoder == null ? message : receiver.decoder.apply(buf);
            delivery.message = decoded;
            if (receiver.consumer != null) receiver.consumer.accept(decoded, () -> context);
            delivery.handled = context.getPacketHandled();
        } catch (RuntimeException e) {
            delivery.error = e;
            System.err.println("[" + name + "] handling " + receiver.type.getSimpleName() + " failed: " + e);
        }
    }

    private void register(Registration<?> registration) {
        if (byId.containsKey(registration.id)) throw new IllegalStateException("Duplicate message id " + registration.id + " on " + name);
        byId.put(registration.id, registration);
        byClass.put(registration.type, registration);
    }

    private static final class Registration<M> {
        final Class<M> type;
        final int id;
        final NetworkDirection direction;
        BiConsumer<M, FriendlyByteBuf> encoder;
        Function<FriendlyByteBuf, M> decoder;
        BiConsumer<M, Supplier<NetworkEvent.Context>> consumer;

        Registration(Class<M> type, int id, NetworkDirection direction) {
            this.type = type;
            this.id = id;
            this.direction = direction;
        }
    }

    /** One send: where to, which way, the bytes on the wire, the decoded message, whether it was handled, any error. */
    public static final class Delivery {
        public final PacketDistributor.PacketTarget target;
        public final NetworkDirection direction;
        public final int bytes;
        public Object message;
        public boolean handled;
        public Throwable error;

        Delivery(PacketDistributor.PacketTarget target, NetworkDirection direction, int bytes) {
            this.target = target;
            this.direction = direction;
            this.bytes = bytes;
        }
    }

    public static class MessageBuilder<M> {
        private final SimpleChannel channel;
        private final Registration<M> registration;

        private MessageBuilder(SimpleChannel channel, Class<M> type, int id, NetworkDirection direction) {
            this.channel = channel;
            this.registration = new Registration<>(type, id, direction);
        }

        public MessageBuilder<M> encoder(BiConsumer<M, FriendlyByteBuf> encoder) {
            registration.encoder = encoder;
            return this;
        }

        public MessageBuilder<M> decoder(Function<FriendlyByteBuf, M> decoder) {
            registration.decoder = decoder;
            return this;
        }

        /** The handler runs as it is (it calls enqueueWork and setPacketHandled itself). */
        public MessageBuilder<M> consumerNetworkThread(BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
            registration.consumer = handler;
            return this;
        }

        /** The handler runs as enqueued work, and the packet is marked handled. */
        public MessageBuilder<M> consumerMainThread(BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
            registration.consumer = (msg, ctx) -> {
                ctx.get().enqueueWork(() -> handler.accept(msg, ctx));
                ctx.get().setPacketHandled(true);
            };
            return this;
        }

        public void add() {
            channel.register(registration);
        }
    }
}
