// Stand-in for net.minecraft.world.entity.player.Player: only what this project calls.
package net.minecraft.world.entity.player;
import net.minecraft.world.item.ItemCooldowns;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class Player extends LivingEntity {
    public net.minecraft.world.inventory.AbstractContainerMenu f_36096_;

    private Inventory inventory;

    public Inventory m_150109_() {
        if (inventory == null) inventory = new Inventory(this);
        return inventory;
    }

    public net.minecraft.world.phys.HitResult m_19907_(double distance, float partialTick, boolean fluids) {
        return null;
    }

    public net.minecraft.world.entity.HumanoidArm m_5737_() {
        return net.minecraft.world.entity.HumanoidArm.RIGHT;
    }

    public void m_36246_(net.minecraft.stats.Stat<?> stat) {
    }

    public void m_36220_(net.minecraft.resources.ResourceLocation stat) {
    }

    public java.util.OptionalInt m_5893_(net.minecraft.world.MenuProvider provider) {
        return java.util.OptionalInt.empty();
    }

    public void m_6915_() {
    }

    public Player(EntityType<? extends Player> type, Level level) {
        super(type, level);
    }

    public boolean m_36317_() {
        return false;
    }

    public static final String PERSISTED_NBT_TAG = "PlayerPersisted";

    private final net.minecraft.world.food.FoodData foodData = new net.minecraft.world.food.FoodData();

    private final net.minecraft.world.entity.player.Abilities abilities = new net.minecraft.world.entity.player.Abilities();

    public int f_36078_;

    public void m_5661_(net.minecraft.network.chat.Component message, boolean actionBar) {
    }

    public net.minecraft.world.food.FoodData m_36324_() {
        return foodData;
    }

    public net.minecraft.world.entity.player.Abilities m_150110_() {
        return abilities;
    }

    public boolean m_36391_(boolean canAlwaysEat) {
        return canAlwaysEat || foodData.m_38721_();
    }

    public boolean m_36325_() {
        return m_21223_() > 0.0F && m_21223_() < m_21233_();
    }

    public float m_36403_(float partialTick) {
        return 1.0F;
    }

    public boolean m_7500_() {
        return abilities.f_35937_;
    }

    private final ItemCooldowns cooldowns = new ItemCooldowns();
    /** getCooldowns */
    public ItemCooldowns m_36335_() {
        return cooldowns;
    }
    /** getCooldowns, plain name */
    public ItemCooldowns getCooldowns() {
        return m_36335_();
    }
    /** getAttackStrengthScale, plain name */
    public float getAttackStrengthScale(float partialTick) {
        return m_36403_(partialTick);
    }
    /** drop(stack, includeThrowerName) */
    public net.minecraft.world.entity.item.ItemEntity m_36176_(net.minecraft.world.item.ItemStack stack, boolean includeThrowerName) {
        return null;
    }
    /** mayUseItemAt */
    public boolean m_36204_(net.minecraft.core.BlockPos pos, net.minecraft.core.Direction face, net.minecraft.world.item.ItemStack stack) {
        return true;
    }
    /** mayBuild */
    public boolean m_36326_() {
        return true;
    }
    /** isCrouching-like sneak check */
    public boolean m_36341_() {
        return m_6144_();
    }
    /** getLuck */
    public float m_36336_() {
        return 0.0F;
    }

    public final net.minecraft.world.inventory.InventoryMenu f_36095_ = new net.minecraft.world.inventory.InventoryMenu(null, true, this);

    /** sendSystemMessage */
    public void m_213846_(net.minecraft.network.chat.Component message) {
    }
}
