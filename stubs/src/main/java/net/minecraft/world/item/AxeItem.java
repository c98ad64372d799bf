// Stand-in for net.minecraft.world.item.AxeItem: only what this project calls.
package net.minecraft.world.item;

public class AxeItem extends Item {
    public AxeItem(Item.Properties properties) {
        super(properties);
    }

    public AxeItem(Tier tier, float attackDamage, float attackSpeed, Item.Properties properties) {
        super(properties);
    }
}
