// Stand-in for net.minecraft.world.item.WritableBookItem: only what this project calls.
package net.minecraft.world.item;

public class WritableBookItem extends Item {
    public WritableBookItem(Item.Properties properties) {
        super(properties);
    }
}
