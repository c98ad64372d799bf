// Stand-in for net.minecraft.world.item.enchantment.EnchantmentCategory: only what this project calls.
package net.minecraft.world.item.enchantment;

import java.util.function.Predicate;

import net.minecraft.world.item.Item;

/** The real type is an enum extended by Forge's create; a plain class keeps create working. */
public class EnchantmentCategory {
    /**
     * Both reject every item, unlike Minecraft's categories.
     */
    public static final EnchantmentCategory ARMOR = new EnchantmentCategory("ARMOR", item -> false);
    public static final EnchantmentCategory DIGGER = new EnchantmentCategory("DIGGER", item -> false);

    private final String name;
    private final Predicate<Item> delegate;

    private EnchantmentCategory(String name, Predicate<Item> delegate) {
        this.name = name;
        this.delegate = delegate;
    }

    public static EnchantmentCategory create(String name, Predicate<Item> delegate) {
        return new EnchantmentCategory(name, delegate);
    }

    public boolean m_7454_(Item item) {
        return delegate.test(item);
    }

    public String name() {
        return name;
    }
}
