// Stand-in for net.minecraft.world.item.ArrowItem: only what this project calls.
package net.minecraft.world.item;

public class ArrowItem extends Item {
    public ArrowItem(Item.Properties properties) {
        super(properties);
    }
}
