// Stand-in for JEI's IRecipeSlotBuilder: only what this project calls.
package mezz.jei.api.gui.builder;

import java.util.List;

import net.minecraft.world.item.ItemStack;

public interface IRecipeSlotBuilder {
    IRecipeSlotBuilder addItemStacks(List<ItemStack> stacks);
}
