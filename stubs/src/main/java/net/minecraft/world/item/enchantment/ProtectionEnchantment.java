// Stand-in for net.minecraft.world.item.enchantment.ProtectionEnchantment: only what this project calls.
package net.minecraft.world.item.enchantment;

import net.minecraft.world.entity.EquipmentSlot;

public class ProtectionEnchantment extends Enchantment {
    public final Type f_45124_;

    public ProtectionEnchantment(Rarity rarity, Type type, EquipmentSlot... slots) {
        // Always ARMOR here; Minecraft uses ARMOR_FEET for FALL.
        super(rarity, EnchantmentCategory.ARMOR, slots);
        this.f_45124_ = type;
    }

    public enum Type {
        ALL, FIRE, FALL, EXPLOSION, PROJECTILE
    }
}
