// Stand-in for net.minecraft.world.item.BundleItem: only what this project calls.
package net.minecraft.world.item;

public class BundleItem extends Item {
    public BundleItem(Item.Properties properties) {
        super(properties);
    }
}
