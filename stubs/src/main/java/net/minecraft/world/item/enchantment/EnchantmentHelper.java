// Stand-in for net.minecraft.world.item.enchantment.EnchantmentHelper: only what this project calls.
package net.minecraft.world.item.enchantment;

import net.minecraft.world.item.ItemStack;

public class EnchantmentHelper {
    public static int m_44843_(Enchantment enchantment, ItemStack stack) {
        return stack.m_41619_() ? 0 : stack.getEnchantmentLevel(enchantment);
    }
}
