// Stand-in for net.minecraft.world.item.LeadItem: only what this project calls.
package net.minecraft.world.item;

public class LeadItem extends Item {
    public LeadItem(Item.Properties properties) {
        super(properties);
    }
}
