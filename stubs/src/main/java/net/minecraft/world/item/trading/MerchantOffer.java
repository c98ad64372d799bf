// Stand-in for net.minecraft.world.item.trading.MerchantOffer: only what this project calls.
package net.minecraft.world.item.trading;

import net.minecraft.world.item.ItemStack;

public class MerchantOffer {
    private final ItemStack baseCostA;
    private int specialPriceDiff;

    public MerchantOffer(ItemStack baseCostA, ItemStack result, int maxUses, int xp, float priceMultiplier) {
        // Only the first cost is kept; Minecraft's offer stores every argument.
        this.baseCostA = baseCostA;
    }

    public ItemStack m_45352_() {
        return baseCostA;
    }

    public int m_45377_() {
        return specialPriceDiff;
    }

    public void m_45359_(int specialPriceDiff) {
        this.specialPriceDiff = specialPriceDiff;
    }
}
