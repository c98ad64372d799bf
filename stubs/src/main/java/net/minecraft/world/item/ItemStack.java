// Stand-in for net.minecraft.world.item.ItemStack: only what this project calls.
package net.minecraft.world.item;

import net.minecraft.network.chat.Component;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.ItemLike;

public final class ItemStack {
    public boolean canPerformAction(net.minecraftforge.common.ToolAction action) {
        return false;
    }

    public ItemStack m_41620_(int amount) {
        int taken = Math.min(amount, m_41613_());
        ItemStack split = m_41777_();
        split.m_41764_(taken);
        m_41774_(taken);
        return split;
    }

    public net.minecraft.nbt.CompoundTag m_41737_(String key) {
        return tag != null && tag.m_128425_(key, 10) ? tag.m_128469_(key) : null;
    }

    public net.minecraft.nbt.CompoundTag m_41698_(String key) {
        if (m_41737_(key) == null) m_41784_().m_128365_(key, new net.minecraft.nbt.CompoundTag());
        return m_41737_(key);
    }

    public static boolean m_41728_(ItemStack a, ItemStack b) {
        return a.m_41613_() == b.m_41613_() && m_150942_(a, b);
    }

    public <T extends net.minecraft.world.entity.LivingEntity> void m_41622_(int amount, T entity, java.util.function.Consumer<T> onBroken) {
        damage += amount;
    }

    public int m_41741_() {
        return m_41720_() == null ? 64 : m_41720_().m_41459_();
    }

    public net.minecraft.nbt.CompoundTag m_41739_(net.minecraft.nbt.CompoundTag nbt) {
        nbt.m_128405_("Count", m_41613_());
        return nbt;
    }

    public static ItemStack m_41712_(net.minecraft.nbt.CompoundTag nbt) {
        return f_41583_;
    }

    public <T> net.minecraftforge.common.util.LazyOptional<T> getCapability(net.minecraftforge.common.capabilities.Capability<T> cap) {
        return getCapability(cap, null);
    }

    public <T> net.minecraftforge.common.util.LazyOptional<T> getCapability(net.minecraftforge.common.capabilities.Capability<T> cap, net.minecraft.core.Direction side) {
        net.minecraftforge.common.capabilities.ICapabilityProvider provider = m_41619_() ? null : item.initCapabilities(this, tag);
        return provider == null ? net.minecraftforge.common.util.LazyOptional.empty() : provider.getCapability(cap, side);
    }

    public static final ItemStack f_41583_ = new ItemStack((ItemLike) null);

    private final Item item;
    private int count;

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? null : item.m_5456_();
        this.count = count;
    }

    public Item m_41720_() {
        return m_41619_() ? Items.f_41852_ : item;
    }

    public boolean m_41619_() {
        return item == null || item == Items.f_41852_ || count <= 0;
    }

    public Component m_41786_() {
        return Component.m_237113_(String.valueOf(item));
    }

    public boolean m_204117_(TagKey<Item> tag) {
        return false;
    }

    private net.minecraft.nbt.CompoundTag tag;

    private int damage;

    public static boolean m_150942_(ItemStack a, ItemStack b) {
        return a.m_41720_() == b.m_41720_() && java.util.Objects.equals(a.tag, b.tag);
    }

    public int m_41613_() {
        return m_41619_() ? 0 : count;
    }

    public void m_41764_(int count) {
        this.count = count;
    }

    public void m_41774_(int amount) {
        this.count -= amount;
    }

    public ItemStack m_41777_() {
        ItemStack copy = new ItemStack(item, count);
        copy.tag = tag == null ? null : tag.m_6426_();
        copy.damage = damage;
        return copy;
    }

    public boolean m_150930_(Item item) {
        return m_41720_() == item;
    }

    public net.minecraft.nbt.CompoundTag m_41783_() {
        return tag;
    }

    public net.minecraft.nbt.CompoundTag m_41784_() {
        if (tag == null) tag = new net.minecraft.nbt.CompoundTag();
        return tag;
    }

    public void m_41751_(net.minecraft.nbt.CompoundTag tag) {
        this.tag = tag;
    }

    public boolean m_41793_() {
        return false;
    }

    public int getEnchantmentLevel(net.minecraft.world.item.enchantment.Enchantment enchantment) {
        return 0;
    }

    public net.minecraft.world.food.FoodProperties getFoodProperties(net.minecraft.world.entity.LivingEntity entity) {
        return m_41720_().getFoodProperties(this, entity);
    }

    public boolean m_41614_() {
        return m_41720_().m_41472_();
    }

    public ItemStack m_41714_(net.minecraft.network.chat.Component name) {
        return this;
    }

    public void m_41721_(int damage) {
        this.damage = Math.max(0, damage);
    }

    public int m_41773_() {
        return damage;
    }

    public com.google.common.collect.Multimap<net.minecraft.world.entity.ai.attributes.Attribute, net.minecraft.world.entity.ai.attributes.AttributeModifier> m_41638_(net.minecraft.world.entity.EquipmentSlot slot) {
        return com.google.common.collect.HashMultimap.create();
    }

    /** getItem, plain name */
    public Item getItem() {
        return m_41720_();
    }
    /** shrink, plain name */
    public void shrink(int amount) {
        m_41774_(amount);
    }
    /** hurtAndBreak, plain name */
    public <T extends net.minecraft.world.entity.LivingEntity> void hurtAndBreak(int amount, T entity, java.util.function.Consumer<T> onBroken) {
        m_41622_(amount, entity, onBroken);
    }
}
