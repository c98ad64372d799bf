// Stand-in for net.minecraft.world.item.DiscFragmentItem: only what this project calls.
package net.minecraft.world.item;

public class DiscFragmentItem extends Item {
    public DiscFragmentItem(Item.Properties properties) {
        super(properties);
    }
}
