// Stand-in for net.minecraft.world.item.ItemStack: only what this project calls.
package net.minecraft.world.item;

import net.minecraft.network.chat.Component;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.ItemLike;

/**
 * Holds item, count, tag and a separate damage field; vanilla keeps damage in the tag's Damage
 * entry instead.
 */
public final class ItemStack {
    /** setCount, plain name */
    public void setCount(int count) { m_41764_(count); }
    /** getDescriptionId, plain name */
    public String getDescriptionId() { return m_41778_(); }
    /** isDamageableItem */
    public boolean m_41763_() { return m_41776_() > 0; }
    /** hurt: adds damage; true when the stack breaks */
    public boolean m_220157_(int amount, net.minecraft.util.RandomSource random, net.minecraft.server.level.ServerPlayer player) {
        // Ignores random and player, so unbreaking never spares durability as it does in vanilla.
        if (!m_41763_() || amount <= 0) return false;
        m_41721_(m_41773_() + amount);
        return m_41773_() >= m_41720_().m_41462_();
    }
    /** ATTRIBUTE_MODIFIER_FORMAT */
    public static final java.text.DecimalFormat f_41584_ = new java.text.DecimalFormat("#.##", java.text.DecimalFormatSymbols.getInstance(java.util.Locale.ROOT));
    /** Forge: whether this stack lets the entity glide */
    public boolean canElytraFly(net.minecraft.world.entity.LivingEntity entity) {
        // Ignores durability; vanilla elytra stop gliding once nearly broken.
        return m_41720_() instanceof ElytraItem;
    }
    /** Forge: one gliding tick; false stops the glide */
    public boolean elytraFlightTick(net.minecraft.world.entity.LivingEntity entity, int flightTicks) {
        return canElytraFly(entity);
    }
    /** grow */
    public void m_41769_(int amount) {
        m_41764_(m_41613_() + amount);
    }
    /** setPopTime */
    public void m_41754_(int popTime) {
    }
    /** isSameItemSameTags */
    public static boolean m_41656_(ItemStack a, ItemStack b) {
        return m_150942_(a, b);
    }
    /** getTags */
    public java.util.stream.Stream<net.minecraft.tags.TagKey<Item>> m_204131_() {
        // Always empty, unlike vanilla, which gives the item's tags.
        return java.util.stream.Stream.empty();
    }
    /** removeTagKey */
    public void m_41749_(String key) {
        if (tag != null) {
            tag.m_128473_(key);
            if (tag.m_128456_()) tag = null;
        }
    }
    /** getDescriptionId */
    public String m_41778_() {
        return m_41720_().m_5524_();
    }
    /** hasCustomHoverName */
    public boolean m_41788_() {
        net.minecraft.nbt.CompoundTag display = m_41737_("display");
        return display != null && display.m_128425_("Name", 8);
    }
    /** getRarity */
    public Rarity m_41791_() {
        return m_41720_().m_41460_(this);
    }
    /** isStackable */
    public boolean m_41753_() {
        return m_41741_() > 1;
    }
    /**
     * Always false; vanilla asks the item.
     */
    public boolean m_41735_(net.minecraft.world.level.block.state.BlockState state) { return false; }
    public int m_41776_() { return m_41720_() == null ? 0 : m_41720_().m_41462_(); }
    /**
     * Always NONE; vanilla asks the item.
     */
    public UseAnim m_41780_() { return UseAnim.NONE; }
    public ItemStack copy() { return m_41777_(); }
    public boolean isEmpty() { return m_41619_(); }
    public boolean canPerformAction(net.minecraftforge.common.ToolAction action) {
        return m_41720_().canPerformAction(this, action);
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
        // Only adds damage; vanilla also breaks and shrinks the stack and runs onBroken.
        damage += amount;
    }

    public int m_41741_() {
        return m_41720_() == null ? 64 : m_41720_().m_41459_();
    }

    public net.minecraft.nbt.CompoundTag m_41739_(net.minecraft.nbt.CompoundTag nbt) {
        net.minecraft.resources.ResourceLocation id = m_41619_() ? null : net.minecraftforge.registries.ForgeRegistries.ITEMS.getKey(m_41720_());
        nbt.m_128359_("id", id == null ? "minecraft:air" : id.toString());
        nbt.m_128405_("Count", m_41613_());
        if (m_41783_() != null) nbt.m_128365_("tag", m_41783_().m_6426_());
        return nbt;
    }

    public static ItemStack m_41712_(net.minecraft.nbt.CompoundTag nbt) {
        net.minecraft.resources.ResourceLocation id = net.minecraft.resources.ResourceLocation.m_135820_(nbt.m_128461_("id"));
        Item item = id == null ? null : net.minecraftforge.registries.ForgeRegistries.ITEMS.getValue(id);
        if (item == null || nbt.m_128451_("Count") <= 0) return f_41583_;
        ItemStack stack = new ItemStack(item, nbt.m_128451_("Count"));
        if (nbt.m_128425_("tag", 10)) stack.m_41751_(nbt.m_128469_("tag").m_6426_());
        return stack;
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
        // Shows the item's text form, not a custom or translated name as vanilla does.
        return Component.m_237113_(String.valueOf(item));
    }

    public boolean m_204117_(TagKey<Item> tag) {
        return !m_41619_() && m_41720_().m_204114_().m_203656_(tag);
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
        // Copies even an empty stack; vanilla returns EMPTY for one.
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

    /** Enchanted when the stack's "Enchantments" list has an entry. */
    public boolean m_41793_() {
        return tag != null && tag.m_128437_("Enchantments", 10).size() > 0;
    }

    /** Reads the level stored for the enchantment's id in the "Enchantments" list, 0 when absent. */
    public int getEnchantmentLevel(net.minecraft.world.item.enchantment.Enchantment enchantment) {
        if (tag == null) return 0;
        net.minecraft.resources.ResourceLocation id =
                net.minecraftforge.registries.ForgeRegistries.ENCHANTMENTS.getKey(enchantment);
        net.minecraft.nbt.ListTag list = tag.m_128437_("Enchantments", 10);
        for (int i = 0; i < list.size(); i++) {
            net.minecraft.nbt.CompoundTag entry = list.m_128728_(i);
            if (id != null && id.toString().equals(entry.m_128461_("id"))) return entry.m_128451_("lvl");
        }
        return 0;
    }

    public net.minecraft.world.food.FoodProperties getFoodProperties(net.minecraft.world.entity.LivingEntity entity) {
        return m_41720_().getFoodProperties(this, entity);
    }

    public boolean m_41614_() {
        return m_41720_().m_41472_();
    }

    public ItemStack m_41714_(net.minecraft.network.chat.Component name) {
        // Ignores the name; vanilla stores it in the display tag.
        return this;
    }

    public void m_41721_(int damage) {
        this.damage = Math.max(0, damage);
    }

    public int m_41773_() {
        return damage;
    }

    public com.google.common.collect.Multimap<net.minecraft.world.entity.ai.attributes.Attribute, net.minecraft.world.entity.ai.attributes.AttributeModifier> m_41638_(net.minecraft.world.entity.EquipmentSlot slot) {
        // Always empty, unlike vanilla's item-based modifiers.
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
    /** EMPTY, plain name */
    public static final ItemStack EMPTY = f_41583_;

    /** is(item), plain name */
    public boolean is(Item item) {
        return m_150930_(item);
    }

    /** getTag, plain name */
    public net.minecraft.nbt.CompoundTag getTag() {
        return m_41783_();
    }

    /** hasTag */
    public boolean m_41782_() {
        return m_41783_() != null;
    }

    /** isDamaged */
    public boolean m_41768_() {
        // Always false; vanilla gives true once a damageable stack has damage.
        return false;
    }

    /** copyWithCount */
    public ItemStack m_255036_(int count) {
        ItemStack copy = m_41777_();
        copy.m_41764_(count);
        return copy;
    }
    /** getDestroySpeed */
    public float m_41691_(net.minecraft.world.level.block.state.BlockState state) {
        // Always 1.0; vanilla asks the item.
        return 1.0F;
    }

    public java.util.Optional<net.minecraft.world.inventory.tooltip.TooltipComponent> m_150921_() {
        // Always empty; vanilla asks the item.
        return java.util.Optional.empty();
    }

    public java.util.List<net.minecraft.network.chat.Component> m_41651_(net.minecraft.world.entity.player.Player player, TooltipFlag flag) {
        java.util.List<net.minecraft.network.chat.Component> lines = new java.util.ArrayList<>();
        lines.add(m_41786_());
        if (!m_41619_()) m_41720_().m_7373_(this, player == null ? null : player.m_9236_(), lines, flag);
        return lines;
    }
}
