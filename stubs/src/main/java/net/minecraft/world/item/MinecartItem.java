// Stand-in for net.minecraft.world.item.MinecartItem: only what this project calls.
package net.minecraft.world.item;

public class MinecartItem extends Item {
    public MinecartItem(Item.Properties properties) {
        super(properties);
    }
}
