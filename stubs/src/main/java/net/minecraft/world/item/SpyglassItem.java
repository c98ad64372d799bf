// Stand-in for net.minecraft.world.item.SpyglassItem: only what this project calls.
package net.minecraft.world.item;

public class SpyglassItem extends Item {
    public SpyglassItem(Item.Properties properties) {
        super(properties);
    }
}
