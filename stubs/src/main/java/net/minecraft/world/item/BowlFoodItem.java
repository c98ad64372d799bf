// Stand-in for net.minecraft.world.item.BowlFoodItem: only what this project calls.
package net.minecraft.world.item;

public class BowlFoodItem extends Item {
    public BowlFoodItem(Item.Properties properties) {
        super(properties);
    }
}
