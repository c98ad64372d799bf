// Stand-in for Cooking for Blockheads' DefaultKitchenItemProvider: only what this project calls (plain bodies).
package net.blay09.mods.cookingforblockheads.api.capability;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class DefaultKitchenItemProvider implements IKitchenItemProvider {
    private final Container container;

    public DefaultKitchenItemProvider(Container container) {
        this.container = container;
    }

    @Override
    public int getSlots() {
        return container.m_6643_();
    }

    @Override
    public ItemStack getStackInSlot(int slot) {
        return container.m_8020_(slot);
    }
}
