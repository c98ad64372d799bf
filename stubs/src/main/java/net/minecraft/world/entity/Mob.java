// Stand-in for net.minecraft.world.entity.Mob: only what this project calls.
package net.minecraft.world.entity;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;

import net.minecraft.world.level.Level;

public class Mob extends LivingEntity {
    /** setDropChance */
    public void m_21409_(net.minecraft.world.entity.EquipmentSlot slot, float chance) {
    }
    public Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        this.m_8099_();
    }

    private boolean spawnCancelled;

    private LivingEntity target;

    public boolean isSpawnCancelled() {
        return spawnCancelled;
    }

    public void setSpawnCancelled(boolean cancel) {
        this.spawnCancelled = cancel;
    }

    public void m_6710_(LivingEntity target) {
        this.target = target;
    }

    public LivingEntity m_5448_() {
        return target;
    }

    public net.minecraft.world.entity.ai.navigation.PathNavigation m_21573_() {
        // A new navigation comes back on each call, unlike the game, which returns the mob's one
        // stored instance.
        return new net.minecraft.world.entity.ai.navigation.PathNavigation();
    }

    public final GoalSelector f_21345_ = new GoalSelector();
    public final GoalSelector f_21346_ = new GoalSelector();
    private final net.minecraft.world.entity.ai.control.LookControl lookControl = new net.minecraft.world.entity.ai.control.LookControl();
    private boolean persistenceRequired;
    /** createMobAttributes */
    public static AttributeSupplier.Builder m_21552_() {
        return LivingEntity.m_21183_().m_22266_(Attributes.f_22277_);
    }
    /** setPersistenceRequired */
    public void m_21530_() {
        this.persistenceRequired = true;
    }
    /** isPersistenceRequired */
    public boolean m_21532_() {
        return persistenceRequired;
    }
    /** getLookControl */
    public net.minecraft.world.entity.ai.control.LookControl m_21563_() {
        return lookControl;
    }
    /** registerGoals */
    protected void m_8099_() {
    }
    /** finalizeSpawn */
    public SpawnGroupData m_6518_(net.minecraft.world.level.ServerLevelAccessor level, net.minecraft.world.DifficultyInstance difficulty, MobSpawnType reason, SpawnGroupData data, net.minecraft.nbt.CompoundTag tag) {
        // The data goes back unchanged, unlike the game, which also applies the random follow
        // range bonus and left-handed chance.
        return data;
    }
    /** finalizeSpawn, plain name */
    public SpawnGroupData finalizeSpawn(net.minecraft.world.level.ServerLevelAccessor level, net.minecraft.world.DifficultyInstance difficulty, MobSpawnType reason, SpawnGroupData data, net.minecraft.nbt.CompoundTag tag) {
        return m_6518_(level, difficulty, reason, data, tag);
    }
    /** goalSelector, plain name */
    public final GoalSelector goalSelector = f_21345_;
    /** getTarget, plain name */
    public LivingEntity getTarget() {
        return m_5448_();
    }
    /** setTarget, plain name */
    public void setTarget(LivingEntity target) {
        m_6710_(target);
    }
    /** getNavigation, plain name */
    public net.minecraft.world.entity.ai.navigation.PathNavigation getNavigation() {
        return m_21573_();
    }
    /** isNoAi */
    public boolean m_21525_() {
        // Always false here, unlike the game, which reads the entity's no-AI flag.
        return false;
    }
    /** isNoAi, plain name */
    public boolean isNoAi() {
        return m_21525_();
    }
    /** setPersistenceRequired, plain name */
    public void setPersistenceRequired() {
        m_21530_();
    }
    private net.minecraft.world.entity.Entity leashHolder;

    /** isLeashed */
    public boolean m_21523_() {
        return leashHolder != null;
    }

    /** getLeashHolder */
    public net.minecraft.world.entity.Entity m_21524_() {
        return leashHolder;
    }

    /** setLeashedTo(holder, broadcast) */
    public void m_21463_(net.minecraft.world.entity.Entity holder, boolean broadcast) {
        this.leashHolder = holder;
    }
}
