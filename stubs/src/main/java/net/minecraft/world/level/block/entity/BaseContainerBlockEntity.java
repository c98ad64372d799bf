// Stand-in for net.minecraft.world.level.block.entity.BaseContainerBlockEntity: only what this project calls.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.Container;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.block.state.BlockState;

public abstract class BaseContainerBlockEntity extends BlockEntity implements Container, MenuProvider {
    protected BaseContainerBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    protected abstract Component m_6820_();

    protected abstract AbstractContainerMenu m_6555_(int containerId, Inventory inventory);

    public Component m_5446_() {
        return m_6820_();
    }

    /**
     * Skips the lock check Minecraft makes before building the menu, so a locked container still
     * opens here.
     */
    public AbstractContainerMenu m_7208_(int containerId, Inventory inventory, Player player) {
        return m_6555_(containerId, inventory);
    }
}
