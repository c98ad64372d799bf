/*
 * Declares a rare main-hand enchantment in the LinggangoEnchantments.GUN category. m_6183_ is 10
 * plus 5 per level (level 5 gives 35, still under the flat m_6175_ of 50), and m_6586_ returns 5.
 */
package com.wellevo.linggango.linggango_tweaks.enchant;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.enchantment.Enchantment;

public class BulletEchoEnchantment extends Enchantment {

    public BulletEchoEnchantment() {
        super(Rarity.RARE, LinggangoEnchantments.GUN, new EquipmentSlot[]{EquipmentSlot.MAINHAND});
    }

    @Override
    public int m_6183_(int level) {
        return 10 + level * 5;
    }

    @Override
    public int m_6175_(int level) {
        return 50;
    }

    @Override
    public int m_6586_() {
        return 5;
    }
}
