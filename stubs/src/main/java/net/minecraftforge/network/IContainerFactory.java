// Stand-in for Forge's IContainerFactory: only what this project calls.
package net.minecraftforge.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;

@FunctionalInterface
public interface IContainerFactory<T extends AbstractContainerMenu> extends net.minecraft.world.inventory.MenuType.MenuSupplier<T> {
    T create(int windowId, Inventory inv, FriendlyByteBuf data);

    @Override
    default T m_39994_(int windowId, Inventory inv) {
        return create(windowId, inv, null);
    }
}
