/*
 * Sets up one versioned Forge channel carrying three client-to-server requests (open an anvil
 * panel, run its craft, trigger an apex ability) and three server-to-client syncs (tier JSON,
 * reforge base items, config). init must run before any send so that every message type has its
 * id; syncTo then pushes the three syncs to one player. Each incoming packet is routed through
 * onServer or onClient, which queue the work and run it inside guarded, so an exception is logged
 * instead of thrown. Sync handlers check isLocal first and then skip applying or apply null.
 */
package com.wellevo.linggango.linggango_tweaks.echelon;

import com.wellevo.linggango.linggango_tweaks.echelon.apex.ApexEffects;
import com.wellevo.linggango.linggango_tweaks.echelon.apex.ApexRuntime;
import com.wellevo.linggango.linggango_tweaks.echelon.menu.AnvilAccess;
import com.wellevo.linggango.linggango_tweaks.echelon.menu.ReforgeMenu;
import com.wellevo.linggango.linggango_tweaks.echelon.menu.SalvageMenu;
import com.wellevo.linggango.linggango_tweaks.echelon.menu.SalvageUpgradeMenu;
import com.wellevo.linggango.linggango_tweaks.echelon.tier.ReforgeItems;
import com.wellevo.linggango.linggango_tweaks.echelon.tier.TierNbt;
import com.wellevo.linggango.linggango_tweaks.echelon.tier.TierRegistry;
import com.mojang.logging.LogUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.MenuConstructor;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkHooks;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

import org.slf4j.Logger;

public final class EchelonNetwork {
    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Client and server versions are compared with equals on both sides, so changing this string
     * makes peers with a different value incompatible.
     */
    private static final String PROTOCOL = "1";

    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            Echelon.id("net"), () -> PROTOCOL, PROTOCOL::equals, PROTOCOL::equals);

    /**
     * Message ids are handed out in call order, so both sides must register the same types in the
     * same order for ids to match.
     */
    private static int nextId;

    private EchelonNetwork() {}

    /**
     * Registration order here fixes each message's id: OpenScreen gets 0, Action 1, ApexActivate
     * 2, TierSync 3, ReforgeItemSync 4, ConfigSync 5 when nextId starts at zero.
     */
    public static void init() {
        register(OpenScreen.class, OpenScreen::write, OpenScreen::read, OpenScreen::handle, NetworkDirection.PLAY_TO_SERVER);
        register(Action.class, Action::write, Action::read, Action::handle, NetworkDirection.PLAY_TO_SERVER);
        register(ApexActivate.class, ApexActivate::write, ApexActivate::read, ApexActivate::handle, NetworkDirection.PLAY_TO_SERVER);
        register(TierSync.class, TierSync::write, TierSync::read, TierSync::handle, NetworkDirection.PLAY_TO_CLIENT);
        register(ReforgeItemSync.class, ReforgeItemSync::write, ReforgeItemSync::read, ReforgeItemSync::handle, NetworkDirection.PLAY_TO_CLIENT);
        register(ConfigSync.class, ConfigSync::write, ConfigSync::read, ConfigSync::handle, NetworkDirection.PLAY_TO_CLIENT);
    }

    /**
     * A null player sends nothing; otherwise all three snapshots are taken now and sent only to
     * this player, tiers first, then reforge items, then config.
     */
    public static void syncTo(ServerPlayer player) {
        if (player == null) return;
        PacketDistributor.PacketTarget target = PacketDistributor.PLAYER.with(() -> player);
        CHANNEL.send(target, new TierSync(TierRegistry.INSTANCE.syncPayload()));
        CHANNEL.send(target, new ReforgeItemSync(ReforgeItems.syncPayload()));
        CHANNEL.send(target, new ConfigSync(EchelonConfig.snapshot()));
    }

    /**
     * Ties one message type to its encoder, decoder and handler; each read must consume exactly
     * the bytes its matching write produced, in the same order.
     */
    private static <T> void register(Class<T> type, BiConsumer<T, FriendlyByteBuf> encoder,
                                     Function<FriendlyByteBuf, T> decoder,
                                     BiConsumer<T, Supplier<NetworkEvent.Context>> handler,
                                     NetworkDirection direction) {
        CHANNEL.messageBuilder(type, nextId++, direction)
                .encoder(encoder).decoder(decoder).consumerMainThread(handler).add();
    }

    /**
     * The sender is taken from the context, and a packet with no sender queues no work. It is
     * still marked handled either way.
     */
    private static void onServer(Supplier<NetworkEvent.Context> ctx, Consumer<ServerPlayer> action) {
        NetworkEvent.Context context = ctx.get();
        ServerPlayer player = context.getSender();
        if (player != null) {
            // The player is captured before queuing, so the queued action uses the sender of this
            // packet.
            context.enqueueWork(() -> guarded(() -> action.accept(player)));
        }
        context.setPacketHandled(true);
    }

    /**
     * Unlike onServer, there is no sender check; the action is always queued under guarded.
     */
    private static void onClient(Supplier<NetworkEvent.Context> ctx, Runnable action) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> guarded(action));
        context.setPacketHandled(true);
    }

    private static boolean isLocal(Supplier<NetworkEvent.Context> ctx) {
        return ctx.get().getNetworkManager().m_129531_();
    }

    /**
     * Catching Throwable means a failing handler only produces a log entry and does not propagate
     * out of the queued task.
     */
    private static void guarded(Runnable action) {
        try {
            action.run();
        } catch (Throwable throwable) {
            LOGGER.error("Echelon packet handler failed", throwable);
        }
    }

    // OpenScreen: client navigation between the anvil panels.
    public enum Screen { REFORGE, SALVAGE, SALVAGE_UPGRADE }

    /**
     * Asks the server to open one of the three anvil panels, bound to the block access and
     * position that AnvilAccess resolves for the sender.
     */
    public record OpenScreen(Screen screen) {
        public static void write(OpenScreen m, FriendlyByteBuf b) { b.m_130068_(m.screen); }
        public static OpenScreen read(FriendlyByteBuf b) { return new OpenScreen(b.m_130066_(Screen.class)); }

        public static void handle(OpenScreen m, Supplier<NetworkEvent.Context> ctx) {
            onServer(ctx, player -> {
                ContainerLevelAccess access = AnvilAccess.of(player);
                BlockPos pos = AnvilAccess.pos(access, player);
                final MenuConstructor ctor;
                final Component title;
                switch (m.screen) {
                    // SALVAGE_UPGRADE falls to the default branch, so any value other than REFORGE
                    // or SALVAGE opens the salvage upgrade menu.
                    case REFORGE -> { ctor = (id, inv, p) -> new ReforgeMenu(id, inv, access); title = Component.m_237115_("container.reforge"); }
                    case SALVAGE -> { ctor = (id, inv, p) -> new SalvageMenu(id, inv, access); title = Component.m_237115_("screen.tiered.salvaging_screen"); }
                    default -> { ctor = (id, inv, p) -> new SalvageUpgradeMenu(id, inv, access); title = Component.m_237115_("screen.tiered.salvage_upgrading_screen"); }
                }
                // The resolved block position is appended to the open-screen data, so the
                // client-side menu can be built against the same position.
                NetworkHooks.openScreen(player, new SimpleMenuProvider(ctor, title),
                        (FriendlyByteBuf buf) -> buf.m_130064_(pos));
            });
        }
    }

    // Action: run the open screen's current craft.
    public enum ActionType { REFORGE, SALVAGE, SALVAGE_UPGRADE }

    /**
     * Asks the server to run the craft of the panel the player currently has open.
     */
    public record Action(ActionType action) {
        public static void write(Action m, FriendlyByteBuf b) { b.m_130068_(m.action); }
        public static Action read(FriendlyByteBuf b) { return new Action(b.m_130066_(ActionType.class)); }

        public static void handle(Action m, Supplier<NetworkEvent.Context> ctx) {
            onServer(ctx, player -> {
                // The action runs only if the player's open menu is the matching type. A REFORGE
                // request while a SalvageMenu is open does nothing.
                AbstractContainerMenu menu = player.f_36096_;
                switch (m.action) {
                    case REFORGE -> { if (menu instanceof ReforgeMenu r) r.doReforge(player); }
                    case SALVAGE -> { if (menu instanceof SalvageMenu s) s.doSalvage(player); }
                    case SALVAGE_UPGRADE -> { if (menu instanceof SalvageUpgradeMenu u) u.doUpgrade(player); }
                }
            });
        }
    }

    // ApexActivate: fires the ACTIVE_USE ability of an apex armor set or a held apex item.
    public enum ApexSlot { ARMOR, MAINHAND, OFFHAND }

    /**
     * Lets the client trigger an apex ability; the server checks the equipment itself and only
     * acts when a matching effect has the ACTIVE_USE trigger.
     */
    public record ApexActivate(ApexSlot slot) {
        public static void write(ApexActivate m, FriendlyByteBuf b) { b.m_130068_(m.slot); }
        public static ApexActivate read(FriendlyByteBuf b) { return new ApexActivate(b.m_130066_(ApexSlot.class)); }

        public static void handle(ApexActivate m, Supplier<NetworkEvent.Context> ctx) {
            onServer(ctx, player -> {
                if (m.slot == ApexSlot.ARMOR) {
                    // Armor activates via a full apex set; resolve it and fire its ACTIVE_USE ability.
                    ApexEffects.Effect effect = ApexEffects.get(ApexRuntime.matchingApexArmorSet(player));
                    if (effect != null && effect.trigger() == ApexEffects.Trigger.ACTIVE_USE) {
                        // For a set, the chest slot stack is passed as the context item, and the
                        // last context argument is null on both paths.
                        effect.handler().apply(new ApexEffects.Context(
                                player, player.m_6844_(EquipmentSlot.CHEST), player.m_9236_(), null));
                    }
                    return;
                }

                // Any slot other than MAINHAND resolves to the off hand, and the ARMOR case has
                // already returned above.
                EquipmentSlot es = m.slot == ApexSlot.MAINHAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND;
                ItemStack stack = player.m_6844_(es);
                // An empty stack or a stack that TierNbt does not mark as apex ends the request
                // silently.
                if (stack.m_41619_() || !TierNbt.isApex(stack)) {
                    return;
                }
                ApexEffects.Effect effect = ApexEffects.resolveFor(stack);
                if (effect != null && effect.trigger() == ApexEffects.Trigger.ACTIVE_USE) {
                    effect.handler().apply(new ApexEffects.Context(player, stack, player.m_9236_(), null));
                }
            });
        }
    }

    // TierSync: server pushes raw tier JSON to remote clients.
    public record TierSync(Map<ResourceLocation, String> jsonById) {
        /**
         * Writes the map as id and JSON string pairs; read below rebuilds it into a new HashMap
         * with the same key and value order per entry.
         */
        public static void write(TierSync m, FriendlyByteBuf b) {
            b.m_236831_(m.jsonById, FriendlyByteBuf::m_130085_, FriendlyByteBuf::m_130070_);
        }

        public static TierSync read(FriendlyByteBuf b) {
            return new TierSync(b.m_236841_(HashMap::new, FriendlyByteBuf::m_130281_, FriendlyByteBuf::m_130277_));
        }

        /**
         * isLocal is read on the network thread before queuing, and when it is true the payload is
         * received but never applied.
         */
        public static void handle(TierSync m, Supplier<NetworkEvent.Context> ctx) {
            boolean local = isLocal(ctx);
            onClient(ctx, () -> { if (!local) TierRegistry.INSTANCE.applySynced(m.jsonById); });
        }
    }

    // ReforgeItemSync: server pushes the reforge base items per target to remote clients.
    public record ReforgeItemSync(Map<ResourceLocation, List<ResourceLocation>> baseItemsByTarget) {
        /**
         * Each map value is a list of ids written as its own nested collection, so read must nest
         * a list read inside the map read.
         */
        public static void write(ReforgeItemSync m, FriendlyByteBuf b) {
            b.m_236831_(m.baseItemsByTarget, FriendlyByteBuf::m_130085_,
                    (FriendlyByteBuf out, List<ResourceLocation> ids) ->
                            out.m_236828_(ids, FriendlyByteBuf::m_130085_));
        }

        public static ReforgeItemSync read(FriendlyByteBuf b) {
            return new ReforgeItemSync(b.m_236841_(HashMap::new, FriendlyByteBuf::m_130281_,
                    in -> in.m_236845_(FriendlyByteBuf::m_130281_)));
        }

        /**
         * As with TierSync, a local connection drops the received base items.
         */
        public static void handle(ReforgeItemSync m, Supplier<NetworkEvent.Context> ctx) {
            boolean local = isLocal(ctx);
            onClient(ctx, () -> { if (!local) ReforgeItems.applySync(m.baseItemsByTarget); });
        }
    }

    // ConfigSync: server pushes the synced config values to remote clients; local connections apply null.
    public record ConfigSync(EchelonConfig.Synced config) {
        /**
         * Encoding is delegated to the Synced type, whose own read must mirror this write field
         * for field.
         */
        public static void write(ConfigSync m, FriendlyByteBuf b) {
            m.config.write(b);
        }

        public static ConfigSync read(FriendlyByteBuf b) {
            return new ConfigSync(EchelonConfig.Synced.read(b));
        }

        public static void handle(ConfigSync m, Supplier<NetworkEvent.Context> ctx) {
            // On a local connection the received values are replaced by null before queuing, so
            // applySynced is called with null instead of the server snapshot.
            EchelonConfig.Synced synced = isLocal(ctx) ? null : m.config;
            onClient(ctx, () -> EchelonConfig.applySynced(synced));
        }
    }
}
