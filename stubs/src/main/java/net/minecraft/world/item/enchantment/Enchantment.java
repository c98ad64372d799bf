// Stand-in for net.minecraft.world.item.enchantment.Enchantment: only what this project calls.
package net.minecraft.world.item.enchantment;

public class Enchantment {
    public final EnchantmentCategory f_44672_;
    private final Rarity rarity;
    private final net.minecraft.world.entity.EquipmentSlot[] slots;

    protected Enchantment(Rarity rarity, EnchantmentCategory category, net.minecraft.world.entity.EquipmentSlot[] slots) {
        this.rarity = rarity;
        this.f_44672_ = category;
        this.slots = slots;
    }

    /** isDiscoverable */
    public boolean m_6592_() {
        return true;
    }

    /** isCurse */
    public boolean m_6589_() {
        return false;
    }

    public Rarity m_44699_() {
        return rarity;
    }

    public int m_6586_() {
        return 1;
    }

    public int m_6183_(int level) {
        return 1 + level * 10;
    }

    public int m_6175_(int level) {
        return m_6183_(level) + 5;
    }

    public int m_7205_(int level, net.minecraft.world.damagesource.DamageSource source) {
        return 0;
    }

    protected boolean m_5975_(Enchantment other) {
        return this != other;
    }

    public final boolean m_44695_(Enchantment other) {
        return m_5975_(other) && other.m_5975_(this);
    }

    public enum Rarity {
        COMMON, UNCOMMON, RARE, VERY_RARE
    }
}
