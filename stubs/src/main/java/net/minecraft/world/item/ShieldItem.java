// Stand-in for net.minecraft.world.item.ShieldItem: only what this project calls.
package net.minecraft.world.item;

public class ShieldItem extends net.minecraft.world.item.Item {

    public ShieldItem(net.minecraft.world.item.Item.Properties properties) {
        super(properties);
    }
}
