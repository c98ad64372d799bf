// Stand-in for net.minecraft.world.item.MapItem: only what this project calls.
package net.minecraft.world.item;

public class MapItem extends Item {
    public MapItem(Item.Properties properties) {
        super(properties);
    }
}
