/*
 * Declares a very rare main-hand gun enchantment with flat costs: m_6183_ is 20 and m_6175_ is 60
 * at every level. Because m_6586_ is not overridden, Enchantment's own value is used.
 */
package com.wellevo.linggango.linggango_tweaks.enchant;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.enchantment.Enchantment;

public class RailChargeEnchantment extends Enchantment {

    public RailChargeEnchantment() {
        super(Rarity.VERY_RARE, LinggangoEnchantments.GUN, new EquipmentSlot[]{EquipmentSlot.MAINHAND});
    }

    @Override
    public int m_6183_(int level) {
        return 20;
    }

    @Override
    public int m_6175_(int level) {
        return 60;
    }
}
