// Stand-in for AE2's IGridLinkableHandler: only what this project calls.
package appeng.api.features;

import net.minecraft.core.GlobalPos;
import net.minecraft.world.item.ItemStack;

public interface IGridLinkableHandler {
    boolean canLink(ItemStack stack);

    void link(ItemStack stack, GlobalPos pos);

    void unlink(ItemStack stack);
}
