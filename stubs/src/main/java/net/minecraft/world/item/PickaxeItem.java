// Stand-in for net.minecraft.world.item.PickaxeItem: only what this project calls.
package net.minecraft.world.item;

public class PickaxeItem extends DiggerItem {
    public PickaxeItem(Tier tier, int attackDamage, float attackSpeed, Item.Properties properties) {
        super(attackDamage, attackSpeed, tier, properties);
    }

    /** Forge: a pickaxe digs as a pickaxe */
    @Override
    public boolean canPerformAction(ItemStack stack, net.minecraftforge.common.ToolAction action) {
        return net.minecraftforge.common.ToolActions.PICKAXE_DIG.equals(action);
    }
}
