/*
 * Registers one Forge SimpleChannel for eight message types (dodges, roll charge sync, combat
 * effects, parries and sword slashes) and defines each message as a nested class or record. The
 * client-to-server messages (dodge, parry and slash) are decoded on the network thread. Their
 * handle queues work on the main thread that looks up the sending ServerPlayer and hands the
 * values to server-side code, and the slash is relayed straight back out as S2CSlashPacket. The
 * server-to-client messages queue a call into client-only code behind DistExecutor. Each decoder
 * must read its fields in exactly the order its toBytes writes them, and register() must run the
 * same way on both sides so the sequential ids line up.
 */
package com.wellevo.linggango.linggango_tweaks.network;

import com.wellevo.linggango.linggango_tweaks.combat.client.HitFeel;
import com.wellevo.linggango.linggango_tweaks.combat.client.SwingSlash;
import com.wellevo.linggango.linggango_tweaks.parry.ParryServerHandler;
import com.wellevo.linggango.linggango_tweaks.parry.client.ParryClient;
import com.wellevo.linggango.linggango_tweaks.roll.RollServerHandler;
import com.wellevo.linggango.linggango_tweaks.roll.client.RollClient;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

import org.jspecify.annotations.NonNull;

/** Simple channel for the dodge-roll and combat packets. */
public class RollNetwork {

    // Clients with a different version are refused. Bump on any wire-format change.
    private static final String PROTOCOL_VERSION = "9";
    /**
     * The supplier announces this side's version, and the two predicates test the other side's.
     * All three use the one constant, so an exact string match is needed in both directions.
     */
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            ResourceLocation.fromNamespaceAndPath("linggango_tweaks", "roll"),
            () -> PROTOCOL_VERSION, PROTOCOL_VERSION::equals, PROTOCOL_VERSION::equals);

    /**
     * Must be called once on both client and server before any send. Ids follow registration
     * order, so reordering or inserting a registration renumbers every later message and changes
     * the wire format.
     */
    public static void register() {
        // Starts at 0 and is post-incremented per registration, giving ids 0 through 7. The final
        // registration uses id without incrementing, so a message appended after it needs that
        // call changed to id++ first, or two messages would share id 7.
        int id = 0;

        // Client -> server: a dodge input.
        CHANNEL.messageBuilder(C2SDodgePacket.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .decoder(C2SDodgePacket::new).encoder(C2SDodgePacket::toBytes)
                .consumerMainThread(C2SDodgePacket::handle).add();

        // Server -> client: another player just dodged (cosmetic replay for others).
        CHANNEL.messageBuilder(S2CDodgePacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .decoder(S2CDodgePacket::new).encoder(S2CDodgePacket::toBytes)
                .consumerMainThread(S2CDodgePacket::handle).add();

        // Server -> client: the roll charge pool, synced to the local player.
        CHANNEL.messageBuilder(S2CRollSyncPacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .decoder(S2CRollSyncPacket::new).encoder(S2CRollSyncPacket::toBytes)
                .consumerMainThread(S2CRollSyncPacket::handle).add();

        // Server -> client: a server-decided combat effect.
        CHANNEL.messageBuilder(S2CCombatFxPacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .decoder(S2CCombatFxPacket::new).encoder(S2CCombatFxPacket::toBytes)
                .consumerMainThread(S2CCombatFxPacket::handle).add();

        // Client -> server: a parry input.
        CHANNEL.messageBuilder(C2SParryPacket.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .decoder(C2SParryPacket::new).encoder(C2SParryPacket::toBytes)
                .consumerMainThread(C2SParryPacket::handle).add();

        // Server -> the parrier and its trackers: a parried hit, shown as the deflect burst.
        CHANNEL.messageBuilder(S2CParryPacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .decoder(S2CParryPacket::new).encoder(S2CParryPacket::toBytes)
                .consumerMainThread(S2CParryPacket::handle).add();

        // Client -> server: a directional sword slash, relayed to trackers so others see it.
        CHANNEL.messageBuilder(C2SSlashPacket.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .decoder(C2SSlashPacket::new).encoder(C2SSlashPacket::toBytes)
                .consumerMainThread(C2SSlashPacket::handle).add();

        // Server -> client: another player's slash, replayed on their model.
        CHANNEL.messageBuilder(S2CSlashPacket.class, id, NetworkDirection.PLAY_TO_CLIENT)
                .decoder(S2CSlashPacket::new).encoder(S2CSlashPacket::toBytes)
                .consumerMainThread(S2CSlashPacket::handle).add();
    }

    /** Client asks the server to start a dodge. */
    public static class C2SDodgePacket {
        /**
         * Sent as a single byte, so only values from -128 to 127 survive the round trip. For
         * example, 200 is read back as -56 because the decoder sign-extends the byte.
         */
        private final int kind;
        /**
         * Horizontal direction components, passed unchanged to RollServerHandler; nothing here
         * normalises them or checks that they are finite.
         */
        private final float dirX;
        private final float dirZ;
        /** Dash charge; 0 = an instant press-dash. */
        private final float power;

        /** A press-dash (no charge). */
        public C2SDodgePacket(int kind, float dirX, float dirZ) {
            this(kind, dirX, dirZ, 0f);
        }

        public C2SDodgePacket(int kind, float dirX, float dirZ, float power) {
            this.kind = kind;
            this.dirX = dirX;
            this.dirZ = dirZ;
            this.power = power;
        }

        /**
         * Decoder: reads the four fields in the same order toBytes writes them. Changing one side
         * without the other misreads every later field.
         */
        public C2SDodgePacket(@NonNull FriendlyByteBuf buf) {
            this.kind = buf.readByte();
            this.dirX = buf.readFloat();
            this.dirZ = buf.readFloat();
            this.power = buf.readFloat();
        }

        public void toBytes(@NonNull FriendlyByteBuf buf) {
            buf.writeByte(kind);
            buf.writeFloat(dirX);
            buf.writeFloat(dirZ);
            buf.writeFloat(power);
        }

        /**
         * Runs on the network thread and only queues the work and marks the packet handled, so
         * RollServerHandler executes on the server main thread where game state may be touched.
         * The sender is looked up inside the queued work, and a null sender drops the request.
         */
        public void handle(@NonNull Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> {
                ServerPlayer player = ctx.get().getSender();
                if (player != null) RollServerHandler.onDodgePacket(player, kind, dirX, dirZ, power);
            });
            ctx.get().setPacketHandled(true);
        }
    }

    /** Server tells clients to replay another player's dodge. */
    public static class S2CDodgePacket {
        /**
         * Network id of the dodging entity, which RollClient resolves on each receiving client.
         */
        private final int entityId;
        private final int kind;
        private final float dirX;
        private final float dirZ;
        /**
         * Duration handed to RollClient.onOtherDodged together with the kind and direction.
         */
        private final int ticks;

        public S2CDodgePacket(int entityId, int kind, float dirX, float dirZ, int ticks) {
            this.entityId = entityId;
            this.kind = kind;
            this.dirX = dirX;
            this.dirZ = dirZ;
            this.ticks = ticks;
        }

        public S2CDodgePacket(@NonNull FriendlyByteBuf buf) {
            // Each m_130242_ read here pairs with an m_130130_ write in toBytes at the same
            // position; keep the two methods in step.
            this.entityId = buf.m_130242_();
            this.kind = buf.readByte();
            this.dirX = buf.readFloat();
            this.dirZ = buf.readFloat();
            this.ticks = buf.m_130242_();
        }

        public void toBytes(@NonNull FriendlyByteBuf buf) {
            buf.m_130130_(entityId);
            buf.writeByte(kind);
            buf.writeFloat(dirX);
            buf.writeFloat(dirZ);
            buf.m_130130_(ticks);
        }

        /**
         * DistExecutor runs the inner lambda only on the client. The double supplier keeps
         * RollClient from being loaded when this class is loaded on a dedicated server.
         */
        public void handle(@NonNull Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                    () -> () -> RollClient.onOtherDodged(entityId, kind, dirX, dirZ, ticks)));
            ctx.get().setPacketHandled(true);
        }
    }

    /** Server -> client: a combat effect handed to HitFeel. */
    public static class S2CCombatFxPacket {
        /**
         * Effect selector, sent as one byte like the dodge kind, so it must stay within -128..127.
         */
        private final int kind;
        private final int entityId;
        private final int ticks;
        /**
         * Passed untouched to HitFeel.onFx, which decides what it means.
         */
        private final float strength;

        public S2CCombatFxPacket(int kind, int entityId, int ticks, float strength) {
            this.kind = kind;
            this.entityId = entityId;
            this.ticks = ticks;
            this.strength = strength;
        }

        public S2CCombatFxPacket(@NonNull FriendlyByteBuf buf) {
            // Wire order is kind, entityId, ticks, strength, the same sequence toBytes writes.
            this.kind = buf.readByte();
            this.entityId = buf.m_130242_();
            this.ticks = buf.m_130242_();
            this.strength = buf.readFloat();
        }

        public void toBytes(@NonNull FriendlyByteBuf buf) {
            buf.writeByte(kind);
            buf.m_130130_(entityId);
            buf.m_130130_(ticks);
            buf.writeFloat(strength);
        }

        public void handle(@NonNull Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                    () -> () -> HitFeel.onFx(kind, entityId, ticks, strength)));
            ctx.get().setPacketHandled(true);
        }
    }

    /** Client asks the server to raise a parry. */
    public record C2SParryPacket() {
        /**
         * The record has no components, so the decoder reads nothing. The constructor exists only
         * to fit the channel's decoder, which needs one that takes the buffer.
         */
        public C2SParryPacket(@NonNull FriendlyByteBuf buf) {
            this();
        }

        /**
         * Writes zero bytes: receiving this message's id is by itself the parry request.
         */
        public void toBytes(@NonNull FriendlyByteBuf buf) {
        }

        /**
         * Follows the same pattern as the dodge handler: the work is queued onto the main thread,
         * and a null sender is ignored.
         */
        public void handle(@NonNull Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> {
                ServerPlayer player = ctx.get().getSender();
                if (player != null) ParryServerHandler.startParry(player);
            });
            ctx.get().setPacketHandled(true);
        }
    }

    /** Server -> clients: a parry of {@code tier} by the parrier against the attacker (-1: none). */
    public record S2CParryPacket(int parrierId, int attackerId, int tier, boolean metalClash) {
        public S2CParryPacket(@NonNull FriendlyByteBuf buf) {
            // Java evaluates constructor arguments left to right, so the reads happen in component
            // order, which matches toBytes.
            this(buf.m_130242_(), buf.m_130242_(), buf.readByte(), buf.readBoolean());
        }

        public void toBytes(@NonNull FriendlyByteBuf buf) {
            buf.m_130130_(parrierId);
            buf.m_130130_(attackerId);
            // tier travels as a single byte, so it must fit in -128..127.
            buf.writeByte(tier);
            buf.writeBoolean(metalClash);
        }

        public void handle(@NonNull Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                    () -> () -> ParryClient.parried(parrierId, attackerId, tier, metalClash)));
            ctx.get().setPacketHandled(true);
        }
    }

    /** Server -> the player: current charge pool + the configured dash cost schedule. */
    public static class S2CRollSyncPacket {
        /**
         * Passed to RollClient.sync together with the cost schedule and the technique cooldown.
         */
        private final int rechargeProgress;
        private final int[] costs;
        /** The active technique's cooldown. */
        private final int techniqueCooldown;

        public S2CRollSyncPacket(int rechargeProgress, List<Integer> costs, int techniqueCooldown) {
            this.rechargeProgress = rechargeProgress;
            // Unboxes the list into a primitive array once, on the server. A null element would
            // throw a NullPointerException while unboxing, so the list must hold no nulls. An
            // empty list yields an empty array, which is still sent.
            this.costs = costs.stream().mapToInt(Integer::intValue).toArray();
            this.techniqueCooldown = techniqueCooldown;
        }

        public S2CRollSyncPacket(@NonNull FriendlyByteBuf buf) {
            this.rechargeProgress = buf.m_130242_();
            // Reads the array written by m_130089_ in toBytes, at the same position between the
            // two ints.
            this.costs = buf.m_130100_();
            this.techniqueCooldown = buf.m_130242_();
        }

        public void toBytes(@NonNull FriendlyByteBuf buf) {
            buf.m_130130_(rechargeProgress);
            buf.m_130089_(costs);
            buf.m_130130_(techniqueCooldown);
        }

        public void handle(@NonNull Supplier<NetworkEvent.Context> ctx) {
            // The decoded costs array goes to RollClient.sync as is, without a copy.
            ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                    () -> () -> RollClient.sync(rechargeProgress, costs, techniqueCooldown)));
            ctx.get().setPacketHandled(true);
        }
    }

    /**
     * Client -> server: a directional sword slash. Carries the animation id plus the blade
     * geometry, so the server can relay it to everyone tracking the player. Non-finite
     * geometry is dropped and the animation id length is bounded.
     */
    public record C2SSlashPacket(String animation, boolean offHand, float range, float blade, float sweep) {
        public C2SSlashPacket(@NonNull FriendlyByteBuf buf) {
            // The 128-character limit on the animation id matches the limit used when writing, so
            // the two must change together.
            this(buf.m_130136_(128), buf.readBoolean(), buf.readFloat(), buf.readFloat(), buf.readFloat());
        }

        public void toBytes(@NonNull FriendlyByteBuf buf) {
            buf.m_130072_(animation, 128);
            buf.writeBoolean(offHand);
            buf.writeFloat(range);
            buf.writeFloat(blade);
            buf.writeFloat(sweep);
        }

        public void handle(@NonNull Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> {
                ServerPlayer player = ctx.get().getSender();
                // Only finiteness is checked. A NaN or infinite range, blade or sweep returns
                // before anything is relayed, as does a missing sender, but finite values such as
                // a negative range still pass.
                if (player == null || !Float.isFinite(range) || !Float.isFinite(blade) || !Float.isFinite(sweep))
                    return;
                // TRACKING_ENTITY reaches clients tracking the player but not the player itself,
                // so the slasher never gets its own slash back. The sender's m_19879_() value
                // fills entityId so receivers know which model to animate.
                CHANNEL.send(PacketDistributor.TRACKING_ENTITY.with(() -> player),
                        new S2CSlashPacket(player.m_19879_(), animation, offHand, range, blade, sweep));
            });
            ctx.get().setPacketHandled(true);
        }
    }

    /** Server -> tracking clients: replay another player's slash on their model. */
    public record S2CSlashPacket(int entityId, String animation, boolean offHand, float range, float blade,
            float sweep) {
        public S2CSlashPacket(@NonNull FriendlyByteBuf buf) {
            // Reads entityId first, then the same fields with the same 128 limit as
            // C2SSlashPacket, mirroring toBytes.
            this(buf.m_130242_(), buf.m_130136_(128), buf.readBoolean(), buf.readFloat(), buf.readFloat(),
                    buf.readFloat());
        }

        public void toBytes(@NonNull FriendlyByteBuf buf) {
            buf.m_130130_(entityId);
            buf.m_130072_(animation, 128);
            buf.writeBoolean(offHand);
            buf.writeFloat(range);
            buf.writeFloat(blade);
            buf.writeFloat(sweep);
        }

        /**
         * Hands the replay to SwingSlash.onRemote on the client main thread; nothing runs on a
         * dedicated server.
         */
        public void handle(@NonNull Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                    () -> () -> SwingSlash.onRemote(entityId, animation, offHand, range, blade, sweep)));
            ctx.get().setPacketHandled(true);
        }
    }
}
