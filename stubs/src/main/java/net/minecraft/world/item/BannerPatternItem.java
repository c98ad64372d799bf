// Stand-in for net.minecraft.world.item.BannerPatternItem: only what this project calls.
package net.minecraft.world.item;

public class BannerPatternItem extends Item {
    public BannerPatternItem(Item.Properties properties) {
        super(properties);
    }
}
