// Stand-in for net.minecraft.world.item.NameTagItem: only what this project calls.
package net.minecraft.world.item;

public class NameTagItem extends Item {
    public NameTagItem(Item.Properties properties) {
        super(properties);
    }
}
