// Stand-in for net.minecraft.world.entity.player.Player: only what this project calls.
package net.minecraft.world.entity.player;
import net.minecraft.world.item.ItemCooldowns;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class Player extends LivingEntity {
    /** isLocalPlayer */
    public boolean m_7578_() {
        return false;
    }
    /** giveExperiencePoints */
    public void m_6756_(int amount) {
    }
    /** startSleepInBed: the stand-in never sleeps. */
    public com.mojang.datafixers.util.Either<BedSleepingProblem, net.minecraft.util.Unit> m_7720_(net.minecraft.core.BlockPos pos) {
        // Always a left with the first problem, while the game's Player starts sleeping and
        // returns a right.
        return com.mojang.datafixers.util.Either.left(BedSleepingProblem.values()[0]);
    }
    /** Forge: recomputes the display name through PlayerEvent.NameFormat */
    public void refreshDisplayName() {
    }
    private final net.minecraft.world.SimpleContainer enderChest = new net.minecraft.world.SimpleContainer(27);
    public net.minecraft.world.SimpleContainer m_36327_() { return enderChest; }
    public enum BedSleepingProblem {
        NOT_POSSIBLE_HERE, NOT_POSSIBLE_NOW, TOO_FAR_AWAY, OBSTRUCTED, OTHER_PROBLEM, NOT_SAFE
    }

    public static final net.minecraft.world.entity.EntityDimensions f_36088_ = net.minecraft.world.entity.EntityDimensions.m_20395_(0.6F, 1.8F);
    public boolean m_150108_() { return false; }
    public float m_36333_() { return 4.0F; }
    public boolean m_36356_(net.minecraft.world.item.ItemStack stack) { return false; }
    public void m_6330_(net.minecraft.sounds.SoundEvent sound, net.minecraft.sounds.SoundSource source, float volume, float pitch) {}
    /**
     * Clamps only the level at zero; the game then also zeroes progress and total experience.
     */
    public void m_6749_(int levels) { this.f_36078_ = Math.max(0, this.f_36078_ + levels); }
    public double getEntityReach() { return 3.0D; }
    public void m_36399_(float exhaustion) {}
    public void m_5704_(net.minecraft.world.entity.Entity target) {}
    public net.minecraft.world.inventory.AbstractContainerMenu f_36096_;

    private Inventory inventory;

    public Inventory m_150109_() {
        if (inventory == null) inventory = new Inventory(this);
        return inventory;
    }

    public net.minecraft.world.phys.HitResult m_19907_(double distance, float partialTick, boolean fluids) {
        // Null here, where the game always returns a hit result, of miss type when no block is
        // struck.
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
        // A player's type is always PLAYER; without one given, that is the default.
        super(type == null ? EntityType.f_20532_ : type, level);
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


    public boolean m_36325_() {
        return m_21223_() > 0.0F && m_21223_() < m_21233_();
    }

    public float m_36403_(float partialTick) {
        // Always full strength, where the game scales it by ticks since the last attack.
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
        // Spawns nothing and returns null, so stacks that Inventory.m_150079_ cannot place are
        // lost.
        return null;
    }
    /** mayUseItemAt */
    public boolean m_36204_(net.minecraft.core.BlockPos pos, net.minecraft.core.Direction face, net.minecraft.world.item.ItemStack stack) {
        return true;
    }
    /** mayBuild */
    public boolean m_36326_() {
        // Always true, where the game reads the abilities' build flag.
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

    public boolean m_36391_(boolean canAlwaysEat) {
        // Leaves out the game's rule that an invulnerable player may always eat.
        return canAlwaysEat || foodData.m_38702_() < 20;
    }
    /** getInventory, plain name */
    public Inventory getInventory() {
        return m_150109_();
    }

    /** drop(stack, includeThrowerName), plain name */
    public net.minecraft.world.entity.item.ItemEntity drop(net.minecraft.world.item.ItemStack stack, boolean includeThrowerName) {
        return m_36176_(stack, includeThrowerName);
    }
    /** displayClientMessage, plain name */
    public void displayClientMessage(net.minecraft.network.chat.Component message, boolean actionBar) {
        m_5661_(message, actionBar);
    }
    /** isCreative, plain name */
    public boolean isCreative() {
        return m_7500_();
    }
    /** isSpectator, plain name */
    public boolean isSpectator() {
        return m_5833_();
    }
    private final com.mojang.authlib.GameProfile gameProfile = new com.mojang.authlib.GameProfile(m_20148_(), "Player");
    /** getGameProfile */
    public com.mojang.authlib.GameProfile m_36316_() {
        return gameProfile;
    }
    /** stopFallFlying */
    public void m_36321_() {
    }
    /** onUpdateAbilities */
    public void m_6885_() {
    }
    /** setScore */
    public void m_36397_(int score) {
    }
    /** totalExperience */
    public int f_36079_;
    /** experienceProgress */
    public float f_36080_;

    public boolean m_36330_() {
        return false;
    }
}
