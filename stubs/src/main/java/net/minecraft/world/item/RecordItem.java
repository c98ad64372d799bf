// Stand-in for net.minecraft.world.item.RecordItem: only what this project calls.
package net.minecraft.world.item;

public class RecordItem extends Item {
    public RecordItem(Item.Properties properties) {
        super(properties);
    }
}
