/*
 * Declares a rare main-hand gun enchantment that steps by 10 per level (level 3 gives 40, under
 * the flat m_6175_ of 50). m_6586_ caps this enchantment at 3.
 */
package com.wellevo.linggango.linggango_tweaks.enchant;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.enchantment.Enchantment;

public class ResourceMagazinesEnchantment extends Enchantment {

    public ResourceMagazinesEnchantment() {
        super(Rarity.RARE, LinggangoEnchantments.GUN, new EquipmentSlot[]{EquipmentSlot.MAINHAND});
    }

    @Override
    public int m_6183_(int level) {
        return 10 + level * 10;
    }

    @Override
    public int m_6175_(int level) {
        return 50;
    }

    @Override
    public int m_6586_() {
        return 3;
    }
}
