// Stand-in for net.minecraft.world.item.PotionItem: only what this project calls.
package net.minecraft.world.item;

public class PotionItem extends Item {
    public PotionItem(Item.Properties properties) {
        super(properties);
    }
}
