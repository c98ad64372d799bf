// Stand-in for net.minecraftforge.network.NetworkHooks: only what this project calls.
package net.minecraftforge.network;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.inventory.AbstractContainerMenu;

import java.util.function.Consumer;

public class NetworkHooks {
    private static int nextWindowId;

    public static void openScreen(ServerPlayer player, MenuProvider containerSupplier) {
        openScreen(player, containerSupplier, buf -> {
        });
    }

    public static void openScreen(ServerPlayer player, MenuProvider containerSupplier, BlockPos pos) {
        openScreen(player, containerSupplier, buf -> buf.m_130064_(pos));
    }

    /**
     * Writes the extra data (what the client's menu factory would read), then creates the server-side
     * menu with the provider and makes it the player's open menu (f_36096_).
     */
    public static void openScreen(ServerPlayer player, MenuProvider containerSupplier, Consumer<FriendlyByteBuf> extraDataWriter) {
        FriendlyByteBuf extraData = new FriendlyByteBuf();
        extraDataWriter.accept(extraData);
        nextWindowId = nextWindowId % 100 + 1;
        AbstractContainerMenu menu = containerSupplier.m_7208_(nextWindowId, player.m_150109_(), player);
        // Only sets the menu; Forge also closes the old one, sends the open packet and calls
        // initMenu.
        if (menu != null) player.f_36096_ = menu;
    }

    /** getEntitySpawningPacket: no packet in the stand-in. */
    public static Packet<ClientGamePacketListener> getEntitySpawningPacket(Entity entity) {
        return null;
    }
}
