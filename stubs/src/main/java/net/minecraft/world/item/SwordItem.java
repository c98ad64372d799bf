// Stand-in for net.minecraft.world.item.SwordItem: only what this project calls.
package net.minecraft.world.item;

public class SwordItem extends TieredItem {
    public SwordItem(Tier tier, int attackDamage, float attackSpeed, Item.Properties properties) {
        // Damage and speed are ignored here; Minecraft's sword builds its attack modifiers from
        // them.
        super(tier, properties);
    }
}
