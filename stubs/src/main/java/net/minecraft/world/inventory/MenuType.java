// Stand-in for net.minecraft.world.inventory.MenuType: only what this project calls.
package net.minecraft.world.inventory;

public class MenuType<T extends AbstractContainerMenu> {
    private final MenuType.MenuSupplier<T> constructor;

    /**
     * Drops the feature flags, which Minecraft's MenuType keeps.
     */
    public MenuType(MenuType.MenuSupplier<T> constructor, net.minecraft.world.flag.FeatureFlagSet flags) {
        this.constructor = constructor;
    }

    @FunctionalInterface
    public interface MenuSupplier<T extends AbstractContainerMenu> {
        T m_39994_(int containerId, net.minecraft.world.entity.player.Inventory inventory);
    }

}
