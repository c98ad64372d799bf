// Stand-in for AE2's MenuLocators: only what this project calls.
package appeng.menu.locator;

import net.minecraft.world.level.block.entity.BlockEntity;

public final class MenuLocators {
    private MenuLocators() {}

    /**
     * The block entity is ignored in this stub, unlike AE2, whose locator points at it.
     */
    public static MenuLocator forBlockEntity(BlockEntity blockEntity) {
        return new MenuLocator() {};
    }
}
