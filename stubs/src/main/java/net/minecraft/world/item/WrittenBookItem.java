// Stand-in for net.minecraft.world.item.WrittenBookItem: only what this project calls.
package net.minecraft.world.item;

public class WrittenBookItem extends Item {
    public WrittenBookItem(Item.Properties properties) {
        super(properties);
    }
}
