/*
 * Button-only menu for the station, built one of two ways. The client constructor backs it with
 * plain data slots and no block entity. The server constructor wraps the block entity in a
 * read-only ContainerData, with index 0 as the mode ordinal and index 1 as the priority.
 * Registering that data syncs these values to the client copy, where mode() and priority() read
 * them. Button clicks act only on the server, where the station reference exists.
 */
package com.wellevo.linggango.linggango_tweaks.kitchen.ae2;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * Menu for the station: a mode button and a priority button, no item slots.
 */
public class StationMenu extends AbstractContainerMenu {
    /**
     * Button ids sent by the client and dispatched in the button handler below.
     */
    public static final int BUTTON_MODE = 0;
    public static final int BUTTON_PRIORITY = 1;

    /**
     * Indices into the data slots; the server ContainerData reads them in this same order.
     */
    private static final int DATA_MODE = 0;
    private static final int DATA_PRIORITY = 1;

    private final BlockPos pos;

    @Nullable
    private final StationBlockEntity station;

    private final ContainerData data;

    /** Client-side constructor; the values arrive through the synced data slots. */
    public StationMenu(int containerId, Inventory inv, BlockPos pos) {
        // Two slots match the server's count of 2; the station stays null, so button clicks do
        // nothing on this side.
        this(containerId, pos, null, new SimpleContainerData(2));
    }

    public StationMenu(int containerId, Inventory inv, StationBlockEntity station) {
        this(containerId, station.m_58899_(), station, new ContainerData() {
            @Override
            public int m_6413_(int i) {
                // Any index other than DATA_MODE returns the priority.
                return i == DATA_MODE ? station.mode().ordinal() : station.getPriority();
            }

            @Override
            public void m_8050_(int i, int value) {
            }

            @Override
            public int m_6499_() {
                return 2;
            }
        });
    }

    private StationMenu(int containerId, BlockPos pos, @Nullable StationBlockEntity station, ContainerData data) {
        super(MeKitchenStation.MENU.get(), containerId);
        this.pos = pos;
        this.station = station;
        this.data = data;
        // Registers the slots so their values are synced to the client copy.
        m_38884_(data);
    }

    public StationMode mode() {
        // byOrdinal wraps with floorMod, so an out-of-range synced value still maps to a mode, for
        // example 4 maps to NETWORK_TO_KITCHEN.
        return StationMode.byOrdinal(data.m_6413_(DATA_MODE));
    }

    public int priority() {
        return data.m_6413_(DATA_PRIORITY);
    }

    @Override
    public boolean m_6366_(Player player, int id) {
        // A null station means this is the client copy; the priority menu also needs a
        // ServerPlayer.
        if (station == null || !(player instanceof ServerPlayer serverPlayer)) {
            return false;
        }
        if (id == BUTTON_MODE) {
            // Cycles BOTH, NETWORK_TO_KITCHEN, KITCHEN_TO_NETWORK, then back to BOTH.
            station.setMode(station.mode().next());
            return true;
        } else if (id == BUTTON_PRIORITY) {
            station.openPriorityMenu(serverPlayer);
            return true;
        }
        return false;
    }

    @Override
    public ItemStack m_7648_(Player player, int i) {
        // With no slots, shift-clicking moves nothing.
        return ItemStack.f_41583_;
    }

    @Override
    public boolean m_6875_(Player player) {
        // The client always keeps the menu open; the server decides when to close it.
        if (player.m_9236_().f_46443_) {
            return true;
        }
        // Closes the menu once the station block entity at pos is gone.
        if (!(player.m_9236_().m_7702_(pos) instanceof StationBlockEntity)) {
            return false;
        }
        // Squared distance to the block's centre, so 64 allows up to 8 blocks.
        return player.m_20275_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5) <= 64.0;
    }
}
