// Stand-in for Jade's IElementHelper: only what this project calls.
package snownee.jade.api.ui;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

import snownee.jade.api.ITooltip;

public interface IElementHelper {
    default IProgressStyle progressStyle() { return new IProgressStyle() { public IProgressStyle color(int color, int color2) { return this; } }; }
    default IElement progress(float progress, Component text, IProgressStyle style, BoxStyle boxStyle, boolean autoTextColor) { return text(text); }
    /**
     * Returns Holder.INSTANCE, null unless assigned; Jade always returns its helper.
     */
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
