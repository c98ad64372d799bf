// Stand-in for Sophisticated Core's InventoryHelper: only what this project calls.
package net.p3pp3rf1y.sophisticatedcore.util;

import java.util.HashSet;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.IItemHandler;
import net.p3pp3rf1y.sophisticatedcore.inventory.ItemStackKey;

/**
 * Both bodies are stubbed: transfer moves nothing and never calls onInserted, and getUniqueStacks
 * is always empty, unlike Sophisticated Core.
 */
public class InventoryHelper {
    public static void transfer(IItemHandler from, IItemHandler to, Consumer<Supplier<ItemStack>> onInserted) {
    }

    public static Set<ItemStackKey> getUniqueStacks(IItemHandler handler) {
        return new HashSet<>();
    }
}
