// Stand-in for net.minecraftforge.network.PacketDistributor: only what this project calls.
package net.minecraftforge.network;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.chunk.LevelChunk;

import java.util.function.Supplier;

/** Who a server-to-client message goes to. */
public class PacketDistributor<T> {
    /**
     * Four client-bound targets; unlike Forge, a PacketTarget only keeps its supplier and has no
     * way to send a packet itself.
     */
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>("PLAYER");
    public static final PacketDistributor<Entity> TRACKING_ENTITY = new PacketDistributor<>("TRACKING_ENTITY");
    public static final PacketDistributor<Entity> TRACKING_ENTITY_AND_SELF = new PacketDistributor<>("TRACKING_ENTITY_AND_SELF");
    public static final PacketDistributor<LevelChunk> TRACKING_CHUNK = new PacketDistributor<>("TRACKING_CHUNK");

    private final String name;

    private PacketDistributor(String name) {
        this.name = name;
    }

    public PacketTarget with(Supplier<T> input) {
        return new PacketTarget(this, input);
    }

    @Override
    public String toString() {
        return name;
    }

    public static class PacketTarget {
        private final PacketDistributor<?> distributor;
        private final Supplier<?> target;

        PacketTarget(PacketDistributor<?> distributor, Supplier<?> target) {
            this.distributor = distributor;
            this.target = target;
        }

        /** The player, entity or chunk given to with(). */
        public Object getTarget() {
            return target.get();
        }

        public NetworkDirection getDirection() {
            return NetworkDirection.PLAY_TO_CLIENT;
        }

        @Override
        public String toString() {
            return distributor + "(" + getTarget() + ")";
        }
    }
}
