// Stand-in for net.minecraft.world.item.DiggerItem: only what this project calls.
package net.minecraft.world.item;

public class DiggerItem extends TieredItem {
    public DiggerItem(float attackDamage, float attackSpeed, Tier tier, Item.Properties properties) {
        super(tier, properties);
    }
}
