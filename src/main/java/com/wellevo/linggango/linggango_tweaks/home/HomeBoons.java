/*
 * Stores each player's eat counts in a compound inside the Forge persisted tag of player data; eat
 * writes the new count, reapplies that boon's modifiers and pushes all counts to the client.
 * restore reapplies every boon and resyncs on login and clone. On the client, count reads a static
 * array filled from the packet and zeroed on logout. apply must run after the count is written,
 * since it derives modifier amounts from count.
 */
package com.wellevo.linggango.linggango_tweaks.home;

import com.wellevo.linggango.linggango_tweaks.network.NetworkHandler;
import com.wellevo.linggango.linggango_tweaks.network.SyncHomeBoonsPacket;

import java.util.Arrays;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Per-player eat counts kept in the persisted player data, with a client-side mirror synced
 * by packet. Eats past the cap are refused. Attribute modifiers are keyed by UUID and
 * replaced, never stacked.
 */
@Mod.EventBusSubscriber(modid = "linggango_tweaks")
public final class HomeBoons {
    /**
     * Name of the compound of id to int count entries inside the persisted tag.
     */
    private static final String KEY = "lt_home_boons";

    /**
     * Indexed by ordinal; one static mirror that only ever holds the local player's counts.
     */
    private static final int[] CLIENT = new int[HomeBoon.values().length];

    private HomeBoons() {
    }

    public static int count(Player player, HomeBoon boon) {
        // On the client the mirror is returned and the player's NBT is not read.
        if (player.m_9236_().m_5776_()) return CLIENT[boon.ordinal()];
        return Math.min(boons(player).m_128451_(boon.id()), HomeBoon.MAX_EATS);
    }

    /** Server-side eat: false (nothing consumed) when capped. */
    public static boolean eat(ServerPlayer player, HomeBoon boon) {
        int current = count(player, boon);
        if (current >= HomeBoon.MAX_EATS) return false;

        CompoundTag boons = boons(player);
        boons.m_128405_(boon.id(), current + 1);
        // Storing the compound back matters on the first eat, when boons() may return a fresh
        // compound that is not yet in the tag.
        persisted(player).m_128365_(KEY, boons);
        apply(player, boon);
        sync(player);
        return true;
    }

    public static int clientCount(HomeBoon boon) {
        return CLIENT[boon.ordinal()];
    }

    public static void setClient(int[] counts) {
        // Extra entries from a longer array are dropped; a shorter array leaves the remaining
        // counts as they were.
        System.arraycopy(counts, 0, CLIENT, 0, Math.min(counts.length, CLIENT.length));
    }

    public static void clearClient() {
        Arrays.fill(CLIENT, 0);
    }

    /** Leaving a world forgets the mirror, so the next world's tooltips start from zero. */
    @Mod.EventBusSubscriber(modid = "linggango_tweaks", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
    public static final class Client {
        private Client() {
        }

        @SubscribeEvent
        public static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
            clearClient();
        }
    }

    private static void apply(Player player, HomeBoon boon) {
        int eats = count(player, boon);
        for (HomeBoon.Stat stat : boon.stats()) {
            Attribute attr = ForgeRegistries.ATTRIBUTES.getValue(stat.attribute());
            AttributeInstance inst = attr == null ? null : player.m_21051_(attr);
            if (inst == null) continue;
            double amount = stat.perEat() * eats;
            AttributeModifier existing = inst.m_22111_(stat.uuid());
            // An unchanged amount is skipped; otherwise the old modifier is removed before adding,
            // since an attribute instance rejects a second modifier with the same UUID.
            if (existing != null && existing.m_22218_() == amount) continue;
            if (existing != null) inst.m_22120_(stat.uuid());
            // At zero eats nothing is added back, so a removed modifier stays gone.
            if (eats > 0) inst.m_22125_(new AttributeModifier(stat.uuid(), "Home: " + boon.id(), amount, stat.op()));
        }
    }

    private static void restore(Player player) {
        for (HomeBoon boon : HomeBoon.values()) apply(player, boon);
        // Sync runs only for a ServerPlayer; any other Player is skipped.
        if (player instanceof ServerPlayer sp) sync(sp);
    }

    private static void sync(ServerPlayer player) {
        int[] counts = new int[HomeBoon.values().length];
        for (HomeBoon boon : HomeBoon.values()) counts[boon.ordinal()] = count(player, boon);
        NetworkHandler.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                new SyncHomeBoonsPacket(counts));
    }

    private static CompoundTag boons(Player player) {
        return persisted(player).m_128469_(KEY);
    }

    private static CompoundTag persisted(Player player) {
        CompoundTag data = player.getPersistentData();
        // Creates the persisted tag if absent so that later writes land in the player data.
        if (!data.m_128441_(Player.PERSISTED_NBT_TAG)) {
            data.m_128365_(Player.PERSISTED_NBT_TAG, new CompoundTag());
        }
        return data.m_128469_(Player.PERSISTED_NBT_TAG);
    }

    @SubscribeEvent
    public static void onClone(PlayerEvent.Clone event) {
        Player player = event.getEntity();
        // A clone is a new player entity, so its modifiers are rebuilt from the counts kept in the
        // persisted tag.
        restore(player);
        if (event.isWasDeath()) {
            // Respawn at full health, including any boosted maximum.
            player.m_21153_(player.m_21233_());
        }
    }

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        restore(event.getEntity());
    }
}
