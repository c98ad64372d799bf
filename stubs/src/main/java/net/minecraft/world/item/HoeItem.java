// Stand-in for net.minecraft.world.item.HoeItem: only what this project calls.
package net.minecraft.world.item;

public class HoeItem extends DiggerItem {
    public HoeItem(Tier tier, int attackDamage, float attackSpeed, Item.Properties properties) {
        super(attackDamage, attackSpeed, tier, properties);
    }
}
