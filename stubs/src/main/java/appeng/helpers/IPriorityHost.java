// Stand-in for AE2's IPriorityHost: only what this project calls.
package appeng.helpers;

import appeng.menu.ISubMenu;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public interface IPriorityHost {
    int getPriority();

    void setPriority(int newValue);

    void returnToMainMenu(Player player, ISubMenu subMenu);

    ItemStack getMainMenuIcon();
}
