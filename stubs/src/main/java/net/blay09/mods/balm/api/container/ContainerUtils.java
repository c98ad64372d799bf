// Stand-in for Balm's ContainerUtils: only what this project calls.
package net.blay09.mods.balm.api.container;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class ContainerUtils {
    /** Inserts into matching stacks, then empty slots; returns what did not fit. */
    public static ItemStack insertItemStacked(Container container, ItemStack stack, boolean simulate) {
        // Nothing is inserted here; the whole stack always comes back.
        return stack;
    }
}
