// Stand-in for net.minecraft.world.item.SaddleItem: only what this project calls.
package net.minecraft.world.item;

public class SaddleItem extends Item {
    public SaddleItem(Item.Properties properties) {
        super(properties);
    }
}
