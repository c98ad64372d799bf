package com.wellevo.linggango.linggango_tweaks.ring;

import com.wellevo.linggango.linggango_tweaks.config.TweaksConfig;
import com.wellevo.linggango.linggango_tweaks.echelon.PlayerData;
import com.wellevo.linggango.linggango_tweaks.network.NetworkHandler;
import com.wellevo.linggango.linggango_tweaks.network.SyncManaChoicePacket;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Client → server: the ring path picked on the {@link RingSelectionScreen} ("none", "cursed",
 * "virtue" or "both") and, for "both", the mana source ("lp", "aura" or "mana"). The server
 * accepts one pick per player: it hands out the path's rings, resets the ring timers, records the
 * mana source of a dual pick and marks the player.
 */
public record RingPickPacket(String path, String source) {

    /**
     * Both sides must report this same version; each check accepts only "1", so a peer with
     * another version is refused on this channel.
     */
    private static final String PROTOCOL = "1";
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("linggango_tweaks", "ring"), () -> PROTOCOL, PROTOCOL::equals, PROTOCOL::equals);

    /** Set in PlayerPersisted once the player has picked. */
    public static final String PICKED_KEY = "linggango_ring_picked";

    private static final List<String> PATHS = List.of("none", "cursed", "virtue", "both");
    private static final List<String> SOURCES = List.of(ManaChoice.LP, ManaChoice.AURA, ManaChoice.MANA);

    public static void register() {
        CHANNEL.messageBuilder(RingPickPacket.class, 0, NetworkDirection.PLAY_TO_SERVER)
                .encoder(RingPickPacket::encode).decoder(RingPickPacket::decode)
                .consumerMainThread(RingPickPacket::handle).add();
    }

    public static void encode(RingPickPacket msg, FriendlyByteBuf buf) {
        // Each string is capped at 16 characters, and writing a longer one fails the encode.
        buf.m_130072_(msg.path, 16);
        // A null source goes out as "", so the server never decodes a null.
        buf.m_130072_(msg.source == null ? "" : msg.source, 16);
    }

    public static RingPickPacket decode(FriendlyByteBuf buf) {
        // Reads in the same order and with the same cap as encode.
        return new RingPickPacket(buf.m_130136_(16), buf.m_130136_(16));
    }

    public static void handle(RingPickPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ServerPlayer player = ctx.get().getSender();
        // A packet with no sending player is marked handled and dropped.
        if (player != null) apply(player, msg.path, msg.source);
        ctx.get().setPacketHandled(true);
    }

    /**
     * Applies a pick; false when it is refused (unknown path, a dual pick without a known source or
     * before the chaos tier, or a player who already picked).
     */
    public static boolean apply(ServerPlayer player, String path, String source) {
        // An unknown path is refused before any state changes.
        if (!PATHS.contains(path)) return false;
        boolean dual = "both".equals(path);
        // The source is checked only for the dual path; a single path ignores whatever source it
        // carries.
        if (dual && (!SOURCES.contains(source) || !ChaosRings.allowed(player.m_20194_()))) return false;
        CompoundTag persisted = PlayerData.persisted(player);
        if (persisted.m_128471_(PICKED_KEY)) return false;
        // Marked before any ring is given, so the pick holds even if a ring id is unknown and
        // nothing is handed out.
        persisted.m_128379_(PICKED_KEY, true);

        // "none" gives no ring but still counts as a pick and resets the timers below.
        if ("cursed".equals(path) || dual) give(player, TweaksConfig.RING_CURSED_ID.get());
        if ("virtue".equals(path) || dual) give(player, TweaksConfig.RING_VIRTUE_ID.get());
        RingTimeReset.atPick(player);
        if (dual) {
            ManaChoice.set(player, source);
            // Only the picking player is told of the new mana source.
            NetworkHandler.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                    new SyncManaChoicePacket(player.m_20148_(), source));
            ChaosRings.chosen(player);
        }
        return true;
    }

    public static boolean hasPicked(ServerPlayer player) {
        return PlayerData.persisted(player).m_128471_(PICKED_KEY);
    }

    /** Gives the configured ring; an unknown id gives nothing, a full inventory drops it. */
    private static void give(ServerPlayer player, String id) {
        ResourceLocation key = ResourceLocation.m_135820_(id);
        // A key that comes back null gives nothing.
        Item item = key == null ? null : ForgeRegistries.ITEMS.getValue(key);
        // Air counts as no item.
        if (item == null || item == Items.f_41852_) return;
        ItemStack stack = new ItemStack(item);
        if (!player.m_150109_().m_36054_(stack)) player.m_36176_(stack, false);
    }
}
