// Stand-in for FTB dev.ftb.mods.ftblibrary.icon.ItemIcon: only what this project calls.
package dev.ftb.mods.ftblibrary.icon;

public class ItemIcon extends Icon {
    private final net.minecraft.world.item.ItemStack stack;

    private ItemIcon(net.minecraft.world.item.ItemStack stack) {
        this.stack = stack;
    }

    public static Icon getItemIcon(net.minecraft.world.item.Item item) {
        return new ItemIcon(new net.minecraft.world.item.ItemStack(item));
    }

    public net.minecraft.world.item.ItemStack getStack() {
        return stack;
    }

    /**
     * Draws nothing in this stub, unlike FTB Library, which renders the item.
     */
    @Override
    public void draw(net.minecraft.client.gui.GuiGraphics graphics, int x, int y, int w, int h) {
    }
}
