/*
 * Drives InventoryScrollPacket end to end on the server side. The packet is encoded into a buffer,
 * decoded back, and handled with a context whose sender is a player with an open ScrollMenu. The
 * menu records the row it is scrolled to, so the test can see whether the packet reached it.
 */
package com.wellevo.linggango.linggango_tweaks.inventory;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.wellevo.linggango.linggango_tweaks.TestMod;
import com.wellevo.linggango.linggango_tweaks.machinery.TestWorld;
import com.wellevo.linggango.linggango_tweaks.network.InventoryScrollPacket;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;

import org.junit.jupiter.api.Test;

/** The server side of a scroll: only the sender's current menu moves, to the row sent. */
class InventoryScrollPacketTest {

    /** An open container menu as the menu mixin makes it scrollable. */
    static final class Scrolled extends AbstractContainerMenu implements ScrollMenu {
        /**
         * -1 marks a menu that has not been scrolled yet.
         */
        int row = -1;
        Scrolled(int id) { super(null, id); }
        @Override public int[] lt$window() { return BigInventory.NONE; }
        @Override public int lt$row() { return row; }
        /**
         * Records the requested row and reports success, with no range check.
         */
        @Override public boolean lt$scroll(int to) { row = to; return true; }
        /**
         * Returns the empty stack and allows use, the minimum needed for the menu to stand open.
         */
        @Override public ItemStack m_7648_(Player player, int index) { return ItemStack.f_41583_; }
        @Override public boolean m_6875_(Player player) { return true; }
    }

    /**
     * The packet goes through encode and the buffer constructor, so each call also checks that the
     * id and row survive the round trip.
     */
    private static void receive(ServerPlayer sender, int containerId, int row) {
        FriendlyByteBuf buf = new FriendlyByteBuf();
        InventoryScrollPacket.encode(new InventoryScrollPacket(containerId, row), buf);
        NetworkEvent.Context ctx = new NetworkEvent.Context(NetworkDirection.PLAY_TO_SERVER, sender, null);
        InventoryScrollPacket.handle(new InventoryScrollPacket(buf), () -> ctx);
        // The packet is marked handled even when the id does not match and nothing moves.
        assertTrue(ctx.getPacketHandled());
    }

    @Test
    void aScrollMovesTheOpenMenuAndAStaleIdIsIgnored() {
        TestMod.start();
        ServerPlayer player = new ServerPlayer(null, new TestWorld(false));
        Scrolled menu = new Scrolled(3);
        // The menu is put straight into the player's open-menu field, with id 3.
        player.f_36096_ = menu;
        receive(player, 3, 6);
        assertEquals(6, menu.row);
        // Id 2 differs from the open menu's id 3, so the row stays at 6.
        receive(player, 2, 9);
        assertEquals(6, menu.row, "a menu that is no longer open is not scrolled");
    }
}
