// Stand-in for net.minecraft.world.item.CompassItem: only what this project calls.
package net.minecraft.world.item;

public class CompassItem extends Item {
    public CompassItem(Item.Properties properties) {
        super(properties);
    }
}
