// Stand-in for AE2's PriorityMenu: only what this project calls.
package appeng.menu.implementations;

import net.minecraft.world.inventory.MenuType;

public class PriorityMenu {
    /**
     * Null in this stub; in AE2 this is the registered menu type.
     */
    public static final MenuType<?> TYPE = null;
}
