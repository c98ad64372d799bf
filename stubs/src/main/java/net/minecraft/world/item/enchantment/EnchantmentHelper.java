// Stand-in for net.minecraft.world.item.enchantment.EnchantmentHelper: only what this project calls.
package net.minecraft.world.item.enchantment;

import net.minecraft.world.item.ItemStack;

public class EnchantmentHelper {
    /** getEnchantments */
    public static java.util.Map<Enchantment, Integer> m_44831_(ItemStack stack) {
        // Always empty here; Minecraft reads the stack's stored enchantments.
        return new java.util.LinkedHashMap<>();
    }
    /** hasAquaAffinity */
    public static boolean m_44934_(net.minecraft.world.entity.LivingEntity entity) {
        return false;
    }
    public static int m_44843_(Enchantment enchantment, ItemStack stack) {
        return stack.m_41619_() ? 0 : stack.getEnchantmentLevel(enchantment);
    }
}
