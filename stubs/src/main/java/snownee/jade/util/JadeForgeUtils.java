// Stand-in for Jade's JadeForgeUtils: only what this project calls.
package snownee.jade.util;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fluids.capability.IFluidHandler;
import net.minecraftforge.items.IItemHandler;

import snownee.jade.api.view.ViewGroup;

public class JadeForgeUtils {
    /**
     * Always empty here, ignoring the handler; Jade reads its slots.
     */
    public static ViewGroup<ItemStack> fromItemHandler(IItemHandler handler, int maxSize, int startIndex) {
        return new ViewGroup<>(new ArrayList<>());
    }

    public static List<ViewGroup<CompoundTag>> fromFluidHandler(IFluidHandler handler) {
        return List.of();
    }
}
