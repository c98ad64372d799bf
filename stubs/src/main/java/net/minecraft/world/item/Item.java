// Stand-in for net.minecraft.world.item.Item: only what this project calls.
package net.minecraft.world.item;
import java.util.UUID;

import net.minecraft.world.level.ItemLike;

public class Item implements ItemLike {
    /** getMaxDamage */
    public int m_41462_() {
        return properties.maxDamage;
    }
    /** BY_BLOCK */
    public static final java.util.Map<net.minecraft.world.level.block.Block, Item> f_41373_ = new java.util.HashMap<>();
    /** Forge: what the stack can do; a plain item does none of the tool actions */
    public boolean canPerformAction(ItemStack stack, net.minecraftforge.common.ToolAction action) {
        return false;
    }
    public boolean shouldCauseReequipAnimation(ItemStack oldStack, ItemStack newStack, boolean slotChanged) { return !oldStack.equals(newStack); }
    /** Forge: runs before the block is used */
    public net.minecraft.world.InteractionResult onItemUseFirst(ItemStack stack, net.minecraft.world.item.context.UseOnContext context) {
        return net.minecraft.world.InteractionResult.PASS;
    }
    public boolean m_142207_(ItemStack stack, net.minecraft.world.inventory.Slot slot, net.minecraft.world.inventory.ClickAction action, net.minecraft.world.entity.player.Player player) { return false; }
    public net.minecraft.world.InteractionResult m_6225_(net.minecraft.world.item.context.UseOnContext context) {
        return net.minecraft.world.InteractionResult.PASS;
    }

    private final Item.Properties properties;
    private final net.minecraft.core.Holder.Reference<Item> holder = new net.minecraft.core.Holder.Reference<>(this);

    public Item(Item.Properties properties) {
        // A null argument gets default properties here, where Minecraft's constructor fails.
        this.properties = properties == null ? new Item.Properties() : properties;
    }

    public net.minecraft.core.Holder.Reference<Item> m_204114_() {
        return holder;
    }

    public ItemStack m_7968_() {
        return new ItemStack(this);
    }

    public net.minecraftforge.common.capabilities.ICapabilityProvider initCapabilities(ItemStack stack, net.minecraft.nbt.CompoundTag nbt) {
        return null;
    }

    public int m_41459_() {
        return properties.maxStackSize;
    }

    public boolean m_41472_() {
        return properties.food != null;
    }

    public net.minecraft.world.food.FoodProperties m_41473_() {
        return properties.food;
    }


    public String m_5524_() {
        // Every item gives the bare key "item" here; Minecraft builds a key from the registry
        // name.
        return "item";
    }

    public net.minecraft.network.chat.Component m_7626_(ItemStack stack) {
        return net.minecraft.network.chat.Component.m_237115_(m_5524_());
    }

    public void m_7373_(ItemStack stack, net.minecraft.world.level.Level level,
            java.util.List<net.minecraft.network.chat.Component> tooltip, TooltipFlag flag) {
    }

    public boolean m_5812_(ItemStack stack) {
        // Always false here; Minecraft shows the glint on an enchanted stack.
        return false;
    }

    public UseAnim m_6164_(ItemStack stack) {
        return m_41472_() ? UseAnim.EAT : UseAnim.NONE;
    }

    public int m_8105_(ItemStack stack) {
        // Edible items always take 32 here; Minecraft gives 16 for fast food.
        return m_41472_() ? 32 : 0;
    }

    public net.minecraft.world.InteractionResultHolder<ItemStack> m_7203_(net.minecraft.world.level.Level level,
            net.minecraft.world.entity.player.Player player, net.minecraft.world.InteractionHand hand) {
        // Always PASS here; Minecraft starts eating an edible item the player can eat.
        return net.minecraft.world.InteractionResultHolder.m_19098_(player.m_21120_(hand));
    }

    public void m_5551_(ItemStack stack, net.minecraft.world.level.Level level,
            net.minecraft.world.entity.LivingEntity entity, int timeLeft) {
    }

    public ItemStack m_5922_(ItemStack stack, net.minecraft.world.level.Level level,
            net.minecraft.world.entity.LivingEntity entity) {
        // Returns the stack untouched; Minecraft has the entity eat an edible item.
        return stack;
    }

    @Override
    public Item m_5456_() {
        return this;
    }

    public static class Properties {
        /** rarity, plain name */
        public Properties rarity(Rarity rarity) {
            return m_41497_(rarity);
        }

        int maxStackSize = 64;
        int maxDamage;
        Rarity rarity = Rarity.COMMON;
        net.minecraft.world.food.FoodProperties food;
        boolean fireResistant;

        public Properties m_41487_(int size) {
            // No check here; Minecraft throws if durability is already set.
            this.maxStackSize = size;
            return this;
        }

        public Properties m_41503_(int damage) {
            this.maxDamage = damage;
            this.maxStackSize = 1;
            return this;
        }

        public Properties m_41497_(Rarity rarity) {
            this.rarity = rarity;
            return this;
        }

        public Properties m_41489_(net.minecraft.world.food.FoodProperties food) {
            this.food = food;
            return this;
        }

        public Properties m_41486_() {
            this.fireResistant = true;
            return this;
        }
    }

    public net.minecraft.world.food.FoodProperties getFoodProperties(ItemStack stack, net.minecraft.world.entity.LivingEntity entity) {
        return m_41473_();
    }

    public net.minecraft.network.chat.Component m_41466_() {
        return net.minecraft.network.chat.Component.m_237115_(m_5524_());
    }

    protected static final UUID BASE_ATTACK_DAMAGE_UUID = UUID.fromString("CB3F55D3-645C-4F38-A497-9C13A33DB5CF");
    protected static final UUID BASE_ATTACK_SPEED_UUID = UUID.fromString("FA233E1C-4180-4865-B01B-BCCE9785ACA3");
    /** onEntityItemUpdate (Forge): true skips the vanilla item-entity update. */
    public boolean onEntityItemUpdate(ItemStack stack, net.minecraft.world.entity.item.ItemEntity entity) {
        return false;
    }
    /** getDefaultAttributeModifiers, plain name */
    public com.google.common.collect.Multimap<net.minecraft.world.entity.ai.attributes.Attribute, net.minecraft.world.entity.ai.attributes.AttributeModifier> getDefaultAttributeModifiers(net.minecraft.world.entity.EquipmentSlot slot) {
        return com.google.common.collect.ImmutableMultimap.of();
    }
    /** canAttackBlock, plain name */
    public boolean canAttackBlock(net.minecraft.world.level.block.state.BlockState state, net.minecraft.world.level.Level level, net.minecraft.core.BlockPos pos, net.minecraft.world.entity.player.Player player) {
        return true;
    }
    /** canDisableShield (Forge) */
    public boolean canDisableShield(ItemStack stack, ItemStack shield, net.minecraft.world.entity.LivingEntity entity, net.minecraft.world.entity.LivingEntity attacker) {
        // Always false here; Forge's default gives true for axes.
        return false;
    }
    /** getSweepHitBox (Forge) */
    public net.minecraft.world.phys.AABB getSweepHitBox(ItemStack stack, net.minecraft.world.entity.player.Player player, net.minecraft.world.entity.Entity target) {
        // Grows the box by 1 on every axis; Forge's default grows it by 0.25 vertically.
        return target.m_20191_().m_82400_(1.0D);
    }
    /** onLeftClickEntity (Forge): true cancels the attack. */
    public boolean onLeftClickEntity(ItemStack stack, net.minecraft.world.entity.player.Player player, net.minecraft.world.entity.Entity entity) {
        return false;
    }
    /** hurtEnemy, plain name */
    public boolean hurtEnemy(ItemStack stack, net.minecraft.world.entity.LivingEntity target, net.minecraft.world.entity.LivingEntity attacker) {
        return false;
    }
    /** onEntitySwing (Forge) */
    public boolean onEntitySwing(ItemStack stack, net.minecraft.world.entity.LivingEntity entity) {
        return false;
    }
    /** initializeClient (Forge) */
    public void initializeClient(java.util.function.Consumer<net.minecraftforge.client.extensions.common.IClientItemExtensions> consumer) {
    }
    /** getRarity, plain name */
    public Rarity getRarity(ItemStack stack) {
        return m_41460_(stack);
    }
    /** getUseDuration, plain name */
    public int getUseDuration(ItemStack stack) {
        return m_8105_(stack);
    }
    /** getUseAnimation, plain name */
    public UseAnim getUseAnimation(ItemStack stack) {
        return m_6164_(stack);
    }
    /** use, plain name */
    public net.minecraft.world.InteractionResultHolder<ItemStack> use(net.minecraft.world.level.Level level, net.minecraft.world.entity.player.Player player, net.minecraft.world.InteractionHand hand) {
        return m_7203_(level, player, hand);
    }

    public Rarity m_41460_(ItemStack stack) {
        // Ignores enchantments, which in Minecraft raise a stack's rarity.
        return properties.rarity;
    }
}
