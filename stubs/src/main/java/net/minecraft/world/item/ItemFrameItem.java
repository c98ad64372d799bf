// Stand-in for net.minecraft.world.item.ItemFrameItem: only what this project calls.
package net.minecraft.world.item;

public class ItemFrameItem extends Item {
    public ItemFrameItem(Item.Properties properties) {
        super(properties);
    }
}
