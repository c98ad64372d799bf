// Stand-in for net.minecraft.world.item.FishingRodItem: only what this project calls.
package net.minecraft.world.item;

public class FishingRodItem extends Item {
    public FishingRodItem(Item.Properties properties) {
        super(properties);
    }
}
