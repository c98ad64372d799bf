package com.wellevo.linggango.linggango_tweaks.network;

import com.wellevo.linggango.linggango_tweaks.client.screen.SkillStationScreen;
import com.wellevo.linggango.linggango_tweaks.goety.Phylactery;
import com.wellevo.linggango.linggango_tweaks.skill.DeflectorClass;
import com.wellevo.linggango.linggango_tweaks.skill.ParrySkills;
import com.wellevo.linggango.linggango_tweaks.skill.SkillNode;
import com.wellevo.linggango.linggango_tweaks.skill.SkillTree;
import com.wellevo.linggango.linggango_tweaks.skill.SkillTrees;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.registries.ForgeRegistries;

import org.jspecify.annotations.NonNull;

/**
 * Skill-station sync + purchases.
 *
 * S2CSyncPacket: server -> client full snapshot (all trees), sent when the station opens and
 * on resync.
 * C2SUpgradePacket: client -> server purchase or refund of one tree's node; the tree itself
 * decides whether the change is allowed.
 *
 * Wire versioning: clients with a different protocol string are refused — bump it on any
 * incompatible wire change.
 */
public class SkillStationNetwork {
    /**
     * Separate from the roll channel's version; bump this when either packet here changes layout.
     */
    private static final String PROTOCOL_VERSION = "2";
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            ResourceLocation.fromNamespaceAndPath("linggango_tweaks", "skill_station"),
            () -> PROTOCOL_VERSION, PROTOCOL_VERSION::equals, PROTOCOL_VERSION::equals);

    public static void register() {
        int id = 0;
        CHANNEL.messageBuilder(S2CSyncPacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .decoder(S2CSyncPacket::new).encoder(S2CSyncPacket::toBytes)
                .consumerMainThread(S2CSyncPacket::handle).add();
        // The upgrade packet takes id 1 because it is registered second; changing the order
        // changes both ids.
        CHANNEL.messageBuilder(C2SUpgradePacket.class, id, NetworkDirection.PLAY_TO_SERVER)
                .decoder(C2SUpgradePacket::new).encoder(C2SUpgradePacket::toBytes)
                .consumerMainThread(C2SUpgradePacket::handle).add();
    }

    // ---- server state assembly ----

    /**
     * Build the full-state tag: for every tree in {@link SkillTrees} its snapshot, granted
     * levels, caps and visibility (tree_/granted_/max_/hidden_ + tree id), plus xp, the
     * phylactery snapshot and the carried counts of every tree's currency items.
     */
    private static CompoundTag snapshot(ServerPlayer player) {
        CompoundTag data = new CompoundTag();
        // A linked set removes currency items shared by several trees and keeps a stable key
        // order.
        Set<String> allCurrency = new LinkedHashSet<>();
        for (SkillTree tree : SkillTrees.ALL) {
            data.m_128365_("tree_" + tree.id(), tree.writeSnapshot(player));
            data.m_128365_("granted_" + tree.id(), tree.writeGranted(player));
            data.m_128365_("max_" + tree.id(), tree.writeCaps(player));
            // Stored inverted, so true means the tree is hidden for this player.
            data.m_128379_("hidden_" + tree.id(), !tree.visible(player));
            allCurrency.addAll(tree.allCurrencyItems());
        }
        data.m_128405_("xp", player.f_36078_);
        data.m_128365_("phylactery", Phylactery.snapshot(player));
        // Carried items: union across all trees' currency items.
        CompoundTag items = new CompoundTag();
        Inventory inv = player.m_150109_();
        for (String itemId : allCurrency) {
            // An id that is not registered still gets a count of 0, so the client always sees
            // every currency key.
            Item item = ForgeRegistries.ITEMS.getValue(ResourceLocation.m_135820_(itemId));
            int count = 0;
            if (item != null) {
                // Counts are summed over every inventory slot, so split stacks of one item add up.
                for (int i = 0; i < inv.m_6643_(); i++) {
                    ItemStack st = inv.m_8020_(i);
                    if (st.m_150930_(item)) count += st.m_41613_();
                }
            }
            items.m_128405_(itemId, count);
        }
        data.m_128365_("items", items);
        return data;
    }

    public static void openFor(ServerPlayer player) {
        // True tells the client to open the screen; resync sends false.
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new S2CSyncPacket(snapshot(player), true));
    }

    /** Push fresh state without opening the screen client-side. */
    public static void resync(ServerPlayer player) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new S2CSyncPacket(snapshot(player), false));
    }

    // ---- packets ----

    public static class S2CSyncPacket {
        private final CompoundTag payload;
        private final boolean open;

        public S2CSyncPacket(CompoundTag payload, boolean open) {
            this.payload = payload;
            this.open = open;
        }

        public S2CSyncPacket(@NonNull FriendlyByteBuf buf) {
            this.payload = buf.m_130260_();
            this.open = buf.readBoolean();
        }

        public void toBytes(@NonNull FriendlyByteBuf buf) {
            buf.m_130079_(payload);
            buf.writeBoolean(open);
        }

        public void handle(@NonNull Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                    () -> () -> SkillStationScreen.accept(payload, open)));
            ctx.get().setPacketHandled(true);
        }
    }

    public static class C2SUpgradePacket {
        /** Node ordinal that refunds every node of the tree at once. */
        public static final int RESET_ALL = -1;
        /** Node ordinal that raises every node of the tree to its cap, for creative players. */
        public static final int MAX_ALL = -2;
        /**
         * Arrives from the client, so it is checked for null and visibility before use.
         */
        private final int treeIndex;   // SkillTrees.byIndex key
        private final int nodeOrdinal; // node ordinal within the tree, or RESET_ALL
        /** -1 = purchase the node's next rank; else the level the node is lowered to.
         *  Meaningless for RESET_ALL. */
        private final int target;

        /** Purchase-next form (the common case). */
        public C2SUpgradePacket(int treeIndex, int nodeOrdinal) {
            this(treeIndex, nodeOrdinal, -1);
        }

        public C2SUpgradePacket(int treeIndex, int nodeOrdinal, int target) {
            this.treeIndex = treeIndex;
            this.nodeOrdinal = nodeOrdinal;
            this.target = target;
        }

        public C2SUpgradePacket(@NonNull FriendlyByteBuf buf) {
            this.treeIndex = buf.m_130242_();
            this.nodeOrdinal = buf.m_130242_();
            this.target = buf.m_130242_();
        }

        public void toBytes(@NonNull FriendlyByteBuf buf) {
            buf.m_130130_(treeIndex);
            buf.m_130130_(nodeOrdinal);
            buf.m_130130_(target);
        }

        public void handle(@NonNull Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> {
                ServerPlayer player = ctx.get().getSender();
                SkillTree tree = SkillTrees.byIndex(treeIndex);
                // Requests for unknown or hidden trees are ignored without a resync.
                if (player == null || tree == null || !tree.visible(player)) return;
                SkillNode[] nodes = tree.nodes();
                if (nodeOrdinal == RESET_ALL) {
                    // Respec: lower every node to its granted level, refunding the rest.
                    boolean ok = false;
                    for (SkillNode node : nodes) {
                        // Uses |= instead of || so every node is lowered, even after one succeeds.
                        ok |= tree.lower(player, node, tree.grantedLevel(player, node));
                    }
                    // The sound plays only if some node actually changed, but reconcile and resync
                    // always run.
                    if (ok) {
                        player.m_9236_().m_5594_(null, player.m_20183_(),
                                SoundEvents.f_11887_, SoundSource.BLOCKS, 0.8f, 0.6f);
                    }
                    DeflectorClass.reconcile(player);
                    resync(player);
                    return;
                }
                if (nodeOrdinal == MAX_ALL) {
                    if (SkillTree.creative(player)) tree.maxOut(player);
                    DeflectorClass.reconcile(player);
                    resync(player);
                    return;
                }
                // Checked after the reset branch, because RESET_ALL is itself negative.
                if (nodeOrdinal < 0 || nodeOrdinal >= nodes.length) return;
                SkillNode node = nodes[nodeOrdinal];
                // Any non-negative target means a refund; negative values other than -1 also fall
                // through to purchase.
                if (target >= 0) {
                    // Refund: lower the node to the requested level.
                    if (tree.lower(player, node, target)) {
                        player.m_9236_().m_5594_(null, player.m_20183_(),
                                SoundEvents.f_11887_, SoundSource.BLOCKS, 0.6f, 0.7f);
                    }
                } else if (tree.purchase(player, node)) {
                    player.m_9236_().m_5594_(null, player.m_20183_(),
                            SoundEvents.f_11887_, SoundSource.BLOCKS, 0.7f, 1.2f);
                }
                // Re-apply the deflector-class rules after the change.
                DeflectorClass.reconcile(player);
                resync(player);
            });
            ctx.get().setPacketHandled(true);
        }
    }

    /**
     * On login refunds removed parry-skill points; on login, respawn and dimension change
     * reconciles the deflector class and resyncs the station state.
     */
    @Mod.EventBusSubscriber(modid = "linggango_tweaks", bus = Mod.EventBusSubscriber.Bus.FORGE)
    public static final class TreeSync {
        private TreeSync() {
        }

        @SubscribeEvent
        public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
            if (event.getEntity() instanceof ServerPlayer sp) {
                // Refunding runs before reconcile so the class rules see the refunded state.
                ParrySkills.refundRemoved(sp);
                DeflectorClass.reconcile(sp);
                resync(sp);
            }
        }

        @SubscribeEvent
        public static void onRespawn(PlayerEvent.PlayerRespawnEvent event) {
            if (event.getEntity() instanceof ServerPlayer sp) {
                DeflectorClass.reconcile(sp);
                resync(sp);
            }
        }

        @SubscribeEvent
        public static void onChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
            if (event.getEntity() instanceof ServerPlayer sp) {
                DeflectorClass.reconcile(sp);
                resync(sp);
            }
        }
    }
}
