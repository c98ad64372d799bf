// Stand-in for Jade's IElementHelper: only what this project calls.
package snownee.jade.api.ui;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

import snownee.jade.api.ITooltip;

public interface IElementHelper {
    static IElementHelper get() {
        return Holder.INSTANCE;
    }

    IElement item(ItemStack stack);

    IElement smallItem(ItemStack stack);

    IElement text(Component component);

    IElement spacer(int width, int height);

    ITooltip tooltip();

    IBoxElement box(ITooltip tooltip, BoxStyle style);

    final class Holder {
        static IElementHelper INSTANCE;
    }
}