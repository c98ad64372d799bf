package com.wellevo.linggango.linggango_tweaks.ring;

import com.wellevo.linggango.class_api.ClassApi;
import com.wellevo.linggango.class_api.event.ClassChangeEvent;
import com.wellevo.linggango.class_api.event.ClassKitEvent;
import com.wellevo.linggango.class_enhancement.server.ClassService;

import java.util.Collection;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.Stats;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Fresh players get the starter kit: the FTB Quests book, the Unwitnessed Amulet
 * and the Rebirth Tome.
 * 
 * The player is held on a pending list, with the inventory kept empty, until class
 * setup is done. The items are then added to the class kit (via a ClassKitEvent
 * listener), or given directly after a class change or once the setup stage
 * reaches 3.
 */
@Mod.EventBusSubscriber(modid = "linggango_tweaks")
public final class StartKit {
    private static final String KEY = "linggango_start_kit";
    // Setup stage counter stored in the persisted player data.
    private static final String STAGE = "linggango_setup_stage";
    private static final String[] ITEMS = {
            "ftbquests:book",
            "enigmaticlegacy:unwitnessed_amulet",
            "linggango_tweaks:rebirth_tome"
    };
    /** Fresh players waiting for setup to finish before the kit lands. */
    private static final Set<UUID> PENDING = ConcurrentHashMap.newKeySet();

    private StartKit() {}

    private static CompoundTag persisted(Player player) {
        CompoundTag root = player.getPersistentData();
        if (!root.m_128425_("PlayerPersisted", 10)) {
            root.m_128365_("PlayerPersisted", new CompoundTag());
        }
        return root.m_128469_("PlayerPersisted");
    }

    /** Never left the game, no class, setup not past stage 1, no class_enhancement kit yet. */
    private static boolean fresh(ServerPlayer player, CompoundTag data) {
        return player.m_8951_().m_13015_(Stats.f_12988_.m_12902_(Stats.f_12989_)) == 0
                && !ClassApi.hasClass(player)
                && data.m_128451_(STAGE) < 2
                && !data.m_128469_("class_enhancement").m_128471_("kit");
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        CompoundTag data = persisted(player);
        // The flag is decided once, on the first login, and then kept: a player judged not fresh
        // is marked done and never becomes pending again, except through redo.
        if (!data.m_128425_(KEY, 1)) {
            data.m_128379_(KEY, !fresh(player, data));
        }
        // A false flag here means either a fresh player or one still waiting from an earlier
        // session; both go back on the pending list, because PENDING is only in memory and is
        // emptied on logout.
        if (!data.m_128471_(KEY)) {
            PENDING.add(player.m_20148_());
            wipe(player); // inventory stays empty until the kit lands
        }
    }

    /**
     * Pending players have their inventory cleared every tick until the setup
     * stage reaches 3; then the kit is given directly.
     */
    @SubscribeEvent
    public static void onTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END
                || !(event.player instanceof ServerPlayer player)
                || !PENDING.contains(player.m_20148_())) return;
        // Stage 3 or higher means setup finished without a ClassKitEvent for this player, so the
        // kit goes straight into the inventory instead.
        if (persisted(player).m_128451_(STAGE) >= 3) {
            finish(player, null);
        } else {
            wipe(player);
        }
    }

    /** Adds the items to the class kit being handed out. */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onKit(ClassKitEvent event) {
        ServerPlayer player = event.player();
        if (PENDING.contains(player.m_20148_())) {
            wipe(player); // clear before the kit items are added
            // The kit is marked done before the items are added, so a later tick or class change
            // for the same player finds nothing pending and gives no second copy.
            finish(player, event);
        }
    }

    @SubscribeEvent
    public static void onClassChanged(ClassChangeEvent.Post event) {
        if (PENDING.contains(event.player().m_20148_())) {
            finish(event.player(), null); // deliver directly
        }
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // Only the in-memory entry is dropped; the saved flag stays false, so the player is
        // pending again at the next login.
        PENDING.remove(event.getEntity().m_20148_());
    }

    /**
     * Undoes the class setup and puts the player back on the pending list.
     * Does nothing if the undo fails; answers whether it redid.
     */
    public static boolean redo(ServerPlayer player) {
        if (!ClassService.undoSetup(player)) return false;
        wipe(player);
        // Clearing the flag lets the next kit event, class change or stage 3 deliver the items
        // again.
        persisted(player).m_128379_(KEY, false);
        PENDING.add(player.m_20148_());
        return true;
    }

    /** {@code /linggango_tweaks startkit redo <targets>}: sends the players through class setup and the kit again. */
    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        event.getDispatcher().register(Commands.m_82127_("linggango_tweaks")
                .requires(source -> source.m_6761_(2))
                .then(Commands.m_82127_("startkit").then(Commands.m_82127_("redo")
                        .then(Commands.m_82129_("targets", EntityArgument.m_91470_())
                                .executes(ctx -> {
                                    Collection<ServerPlayer> targets = EntityArgument.m_91477_(ctx, "targets");
                                    int redone = (int) targets.stream().filter(StartKit::redo).count();
                                    ctx.getSource().m_288197_(() -> Component.m_237113_(
                                            "Start kit setup redone for " + redone + " player(s)."), true);
                                    return redone;
                                })))));
    }

    private static void wipe(ServerPlayer player) {
        // The emptiness check skips the clear on ticks when there is nothing to remove.
        if (!player.m_150109_().m_7983_()) player.m_150109_().m_6211_();
    }

    private static void finish(ServerPlayer player, @Nullable ClassKitEvent kit) {
        // Removing the player first means only one delivery can happen for each time the player
        // goes pending.
        PENDING.remove(player.m_20148_());
        persisted(player).m_128379_(KEY, true);
        for (String id : ITEMS) {
            Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(id));
            // Unknown ids, or ids the registry maps to air, are skipped, so a missing mod just
            // means a smaller kit.
            if (item == null || item == Items.f_41852_) continue;
            if (kit != null) {
                kit.addItem(new ItemStack(item));
            } else {
                player.m_150109_().m_150079_(new ItemStack(item));
            }
        }
    }
}
