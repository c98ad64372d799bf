// Stand-in for net.minecraft.world.item.BoatItem: only what this project calls.
package net.minecraft.world.item;

public class BoatItem extends Item {
    public BoatItem(Item.Properties properties) {
        super(properties);
    }
}
