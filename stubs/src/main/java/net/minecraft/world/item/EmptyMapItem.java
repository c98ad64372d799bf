// Stand-in for net.minecraft.world.item.EmptyMapItem: only what this project calls.
package net.minecraft.world.item;

public class EmptyMapItem extends Item {
    public EmptyMapItem(Item.Properties properties) {
        super(properties);
    }
}
