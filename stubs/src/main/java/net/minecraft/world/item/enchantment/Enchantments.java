// Stand-in for net.minecraft.world.item.enchantment.Enchantments: only what this project calls.
package net.minecraft.world.item.enchantment;

import net.minecraft.world.entity.EquipmentSlot;

public class Enchantments {
    public static final Enchantment f_44987_ = new Enchantment(Enchantment.Rarity.RARE, EnchantmentCategory.DIGGER, new EquipmentSlot[]{EquipmentSlot.MAINHAND}) {};
    public static final Enchantment f_44985_ = new Enchantment(Enchantment.Rarity.VERY_RARE,
            EnchantmentCategory.DIGGER, new EquipmentSlot[]{EquipmentSlot.MAINHAND}) {
    };
}
