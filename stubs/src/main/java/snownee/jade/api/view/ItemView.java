// Stand-in for Jade's ItemView: only what this project calls.
package snownee.jade.api.view;

import net.minecraft.world.item.ItemStack;

public class ItemView {
    public ItemStack item;

    public ItemView(ItemStack item) {
        this.item = item;
    }
}