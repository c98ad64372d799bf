// Stand-in for AE2's MenuOpener: only what this project calls.
package appeng.menu;

import appeng.menu.locator.MenuLocator;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.MenuType;

public final class MenuOpener {
    private MenuOpener() {}

    /**
     * Always false and opens nothing in this stub, unlike AE2, which opens the menu.
     */
    public static boolean open(MenuType<?> type, Player player, MenuLocator locator) {
        return false;
    }
}
