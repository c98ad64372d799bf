/*
 * Defines a main-hand enchantment in the LinggangoEnchantments.STAFF category whose m_6586_ comes
 * from the constructor. m_6183_ is 5 + 10 per level above 1 (level 3 gives 25), and m_6175_ adds
 * 30 to that (level 3 gives 55).
 */
package com.wellevo.linggango.linggango_tweaks.enchant;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.enchantment.Enchantment;

public class StaffEnchantment extends Enchantment {
    private final int maxLevel;

    public StaffEnchantment(Rarity rarity, int maxLevel) {
        super(rarity, LinggangoEnchantments.STAFF, new EquipmentSlot[]{EquipmentSlot.MAINHAND});
        this.maxLevel = maxLevel;
    }

    @Override
    public int m_6183_(int level) {
        return 5 + (level - 1) * 10;
    }

    @Override
    public int m_6175_(int level) {
        return m_6183_(level) + 30;
    }

    @Override
    public int m_6586_() {
        return maxLevel;
    }
}
