// Stand-in for net.minecraft.world.item.FoodOnAStickItem: only what this project calls.
package net.minecraft.world.item;

public class FoodOnAStickItem extends Item {
    public FoodOnAStickItem(Item.Properties properties) {
        super(properties);
    }
}
