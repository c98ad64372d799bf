// Stand-in for net.minecraft.world.entity.LivingEntity: only what this project calls.
package net.minecraft.world.entity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class LivingEntity extends Entity {
    /** getArrowCount */
    public final int m_21234_() {
        return 0;
    }
    public boolean m_6147_() { return false; }
    public boolean m_21255_() { return false; }
    public int m_21256_() { return 0; }
    public boolean m_21209_() { return false; }
    public float m_20998_(float partialTick) { return 0.0F; }
    public boolean m_6117_() { return false; }
    public void m_5634_(float amount) { m_21153_(Math.min(m_21233_(), m_21223_() + amount)); }
    public MobType m_6336_() { return MobType.f_21640_; }
    public java.util.Map<net.minecraft.world.effect.MobEffect, net.minecraft.world.effect.MobEffectInstance> m_21221_() { return effects; }
    public LivingEntity m_21232_() { return null; }
    public HumanoidArm m_5737_() { return HumanoidArm.RIGHT; }
    public HumanoidArm getMainArm() { return m_5737_(); }
    public boolean m_147207_(net.minecraft.world.effect.MobEffectInstance effect, Entity source) { return m_7292_(effect); }
    public int f_20916_;
    public float f_20884_;
    public float f_20900_;
    public float f_20902_;
    public final WalkAnimationState f_267362_ = new WalkAnimationState();
    public float yBodyRot;
    public float yBodyRotO;
    public float f_20883_;
    public float f_20885_;
    public float f_20886_;

    public void m_21253_() {
    }

    public net.minecraft.world.InteractionHand m_7655_() {
        return net.minecraft.world.InteractionHand.MAIN_HAND;
    }

    public void m_21166_(net.minecraft.world.entity.EquipmentSlot slot) {
    }

    protected final List<ItemStack> armor = new ArrayList<>();

    public LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
    }

    public Iterable<ItemStack> m_6168_() {
        // The armor list is never filled by setItemSlot, so this stub yields nothing worn, unlike
        // the game.
        return armor;
    }

    private final java.util.Map<net.minecraft.world.entity.EquipmentSlot, ItemStack> equipment = new java.util.EnumMap<>(net.minecraft.world.entity.EquipmentSlot.class);

    private final java.util.Map<net.minecraft.world.effect.MobEffect, net.minecraft.world.effect.MobEffectInstance> effects = new java.util.HashMap<>();

    private final net.minecraft.world.entity.ai.attributes.AttributeMap attributes = new net.minecraft.world.entity.ai.attributes.AttributeMap();

    private float health = 20.0F;

    private float absorption;

    public ItemStack m_6844_(net.minecraft.world.entity.EquipmentSlot slot) {
        return equipment.getOrDefault(slot, ItemStack.f_41583_);
    }

    public ItemStack m_21120_(net.minecraft.world.InteractionHand hand) {
        return m_6844_(hand == net.minecraft.world.InteractionHand.MAIN_HAND
                ? net.minecraft.world.entity.EquipmentSlot.MAINHAND : net.minecraft.world.entity.EquipmentSlot.OFFHAND);
    }

    public void m_21008_(net.minecraft.world.InteractionHand hand, ItemStack stack) {
        equipment.put(hand == net.minecraft.world.InteractionHand.MAIN_HAND
                ? net.minecraft.world.entity.EquipmentSlot.MAINHAND : net.minecraft.world.entity.EquipmentSlot.OFFHAND, stack);
    }

    public ItemStack m_21205_() {
        return m_6844_(net.minecraft.world.entity.EquipmentSlot.MAINHAND);
    }

    public ItemStack m_21206_() {
        return m_6844_(net.minecraft.world.entity.EquipmentSlot.OFFHAND);
    }

    public void m_6672_(net.minecraft.world.InteractionHand hand) {
    }

    public void m_5810_() {
    }

    public float m_21223_() {
        return health;
    }

    public void m_21153_(float health) {
        this.health = Math.max(0.0F, Math.min(health, m_21233_()));
    }

    public float m_21233_() {
        // Fixed at 20 here, unlike the game, which reads the max health attribute.
        return 20.0F;
    }

    public float m_6103_() {
        return absorption;
    }

    public boolean m_21224_() {
        return health <= 0.0F;
    }

    public net.minecraft.world.entity.ai.attributes.AttributeMap m_21204_() {
        return attributes;
    }

    public net.minecraft.world.entity.ai.attributes.AttributeInstance m_21051_(net.minecraft.world.entity.ai.attributes.Attribute attribute) {
        return attributes.m_22146_(attribute);
    }

    public double m_21133_(net.minecraft.world.entity.ai.attributes.Attribute attribute) {
        net.minecraft.world.entity.ai.attributes.AttributeInstance instance = m_21051_(attribute);
        return instance == null ? 0.0D : instance.m_22135_();
    }

    /** getStepHeight (Forge's entity extension): a living entity's 0.6 plus its step height addition */
    public float getStepHeight() {
        return (float) Math.max(0.0D, 0.6D + m_21133_(net.minecraftforge.common.ForgeMod.STEP_HEIGHT_ADDITION.get()));
    }

    public boolean m_7292_(net.minecraft.world.effect.MobEffectInstance effect) {
        // Any earlier instance of the effect is simply replaced and true is returned, unlike the
        // game, which merges with the existing instance and can refuse the effect.
        effects.put(effect.m_19544_(), effect);
        return true;
    }

    public boolean m_21195_(net.minecraft.world.effect.MobEffect effect) {
        return effects.remove(effect) != null;
    }

    public net.minecraft.world.effect.MobEffectInstance m_21124_(net.minecraft.world.effect.MobEffect effect) {
        return effects.get(effect);
    }

    public boolean m_21023_(net.minecraft.world.effect.MobEffect effect) {
        return effects.containsKey(effect);
    }

    /**
     * Motion passed in is dropped here, unlike the game, which stores it.
     */
    public void m_20256_(net.minecraft.world.phys.Vec3 motion) {
    }

    public boolean m_6162_() {
        return false;
    }

    private LivingEntity lastHurtByMob;
    private int lastHurtByMobTimestamp;
    private LivingEntity lastHurtMob;
    private int lastHurtMobTimestamp;
    /** attackStrengthTicker, plain name */
    public int attackStrengthTicker;
    /** knockback */
    public void m_147240_(double strength, double x, double z) {
        // The push is neither normalized nor reduced by knockback resistance and gets no vertical
        // part, unlike the game.
        m_5997_(-x * strength, 0.0D, -z * strength);
    }
    /** hurt */
    public boolean m_6469_(net.minecraft.world.damagesource.DamageSource source, float amount) {
        // The amount comes straight off health, with no armor, absorption, invulnerability time or
        // events, unlike the game.
        if (amount <= 0.0F) {
            return false;
        }
        m_21153_(m_21223_() - amount);
        return true;
    }
    /** setLastHurtByMob */
    public void m_6703_(LivingEntity mob) {
        this.lastHurtByMob = mob;
        this.lastHurtByMobTimestamp = this.f_19797_;
    }
    /** getLastHurtByMob */
    public LivingEntity m_21188_() {
        return lastHurtByMob;
    }
    /** getLastHurtByMobTimestamp */
    public int m_21213_() {
        return lastHurtByMobTimestamp;
    }
    /** setLastHurtMob */
    public void m_21335_(Entity mob) {
        this.lastHurtMob = mob instanceof LivingEntity living ? living : null;
        this.lastHurtMobTimestamp = this.f_19797_;
    }
    /** getLastHurtMob */
    public LivingEntity m_21214_() {
        return lastHurtMob;
    }
    /** getLastHurtMobTimestamp */
    public int m_21215_() {
        return lastHurtMobTimestamp;
    }
    /** getRandom */
    public net.minecraft.util.RandomSource m_217043_() {
        return this.f_19796_;
    }
    /** swing */
    public void m_21190_(net.minecraft.world.InteractionHand hand) {
    }
    /** getUseItem */
    public ItemStack m_21211_() {
        return ItemStack.f_41583_;
    }
    /** isBlocking */
    public boolean m_21254_() {
        return false;
    }
    /** getActiveEffects */
    public java.util.Collection<net.minecraft.world.effect.MobEffectInstance> m_21220_() {
        return effects.values();
    }
    /** getActiveEffects, plain name */
    public java.util.Collection<net.minecraft.world.effect.MobEffectInstance> getActiveEffects() {
        return m_21220_();
    }
    /** addEffect, plain name */
    public boolean addEffect(net.minecraft.world.effect.MobEffectInstance effect) {
        return m_7292_(effect);
    }
    /** removeEffect, plain name */
    public boolean removeEffect(net.minecraft.world.effect.MobEffect effect) {
        return m_21195_(effect);
    }
    /** getMainHandItem, plain name */
    public ItemStack getMainHandItem() {
        return m_21205_();
    }
    /** getItemInHand, plain name */
    public ItemStack getItemInHand(net.minecraft.world.InteractionHand hand) {
        return m_21120_(hand);
    }
    /** getUsedItemHand, plain name */
    public net.minecraft.world.InteractionHand getUsedItemHand() {
        return m_7655_();
    }
    /** hasLineOfSight */
    public boolean m_142582_(Entity other) {
        // Only checks that both entities share a level, unlike the game, which traces a ray for
        // blocks in between.
        return other.m_9236_() == m_9236_();
    }
    /** hasLineOfSight, plain name */
    public boolean hasLineOfSight(Entity other) {
        return m_142582_(other);
    }
    /** getSleepingPos */
    public java.util.Optional<net.minecraft.core.BlockPos> m_21257_() {
        return java.util.Optional.empty();
    }
    /** canBreatheUnderwater */
    public boolean m_6040_() {
        return false;
    }
    /** broadcastBreakEvent, plain name */
    public void broadcastBreakEvent(net.minecraft.world.InteractionHand hand) {
    }

    /** createLivingAttributes */
    public static AttributeSupplier.Builder m_21183_() {
        return new AttributeSupplier.Builder().m_22266_(Attributes.f_22276_).m_22266_(Attributes.f_22278_)
                .m_22266_(Attributes.f_22279_).m_22266_(Attributes.f_22284_);
    }

    /** isAlliedTo */
    public boolean m_7307_(Entity other) {
        // Always false here, unlike the game, which compares teams.
        return false;
    }

    public int m_21230_() {
        return 0;
    }
    /** setAbsorptionAmount */
    public void m_7911_(float amount) {
        this.absorption = Math.max(0.0F, amount);
    }

    /** getOffhandItem, plain name */
    public net.minecraft.world.item.ItemStack getOffhandItem() {
        return m_21206_();
    }
    /** getHealth, plain name */
    public float getHealth() {
        return m_21223_();
    }
    /** getMaxHealth, plain name */
    public float getMaxHealth() {
        return m_21233_();
    }
    /** isDeadOrDying, plain name */
    public boolean isDeadOrDying() {
        return m_21224_();
    }
    /** getAttribute, plain name */
    public net.minecraft.world.entity.ai.attributes.AttributeInstance getAttribute(net.minecraft.world.entity.ai.attributes.Attribute attribute) {
        return m_21051_(attribute);
    }
    /** getRandom, plain name */
    public net.minecraft.util.RandomSource getRandom() {
        return m_217043_();
    }
    /** removeAllEffects */
    public boolean m_21219_() {
        boolean any = !m_21220_().isEmpty();
        m_21220_().clear();
        return any;
    }
    /** setItemSlot, plain name */
    public void setItemSlot(net.minecraft.world.entity.EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack);
    }

    /** getTeam, plain name */
    public net.minecraft.world.scores.Team getTeam() {
        return null;
    }

    public int m_21252_() {
        return 0;
    }
    /** swing(hand) */
    public void m_6674_(net.minecraft.world.InteractionHand hand) {
    }
}
