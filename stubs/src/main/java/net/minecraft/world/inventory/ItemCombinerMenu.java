// Stand-in for net.minecraft.world.inventory.ItemCombinerMenu: only what this project calls.
package net.minecraft.world.inventory;

public class ItemCombinerMenu extends AbstractContainerMenu {
    /** access */
    public final ContainerLevelAccess f_39770_;

    protected ItemCombinerMenu(MenuType<?> type, int containerId, ContainerLevelAccess access) {
        super(type, containerId);
        this.f_39770_ = access;
    }
}
