package com.wellevo.linggango.linggango_tweaks.goety;

import com.Polarice3.Goety.api.entities.IOwned;

import java.util.EnumSet;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.target.TargetGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingExperienceDropEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Makes a spell-summoned mob serve its caster. A summon spell calls {@link #bind} on the entity it
 * created; from then on it is owned, fights for the caster, drops nothing and may be given a lifetime.
 * <p>
 * Control is done through events (goals, targeting, damage, drops). Which mobs may be bound is
 * decided by the bindable tag. Goety's own servants (anything implementing {@link IOwned}) are
 * never bound.
 */
@Mod.EventBusSubscriber(modid = "linggango_tweaks")
public final class BoundUndead {

    /** Entity types a summon spell may bind. */
    public static final TagKey<EntityType<?>> BINDABLE =
            TagKey.m_203882_(Registries.f_256939_, new ResourceLocation("linggango_tweaks", "bindable"));

    private static final String OWNER_TAG = "lt_bound_owner";
    private static final String BOUND = "lt_bound";
    private static final String EXPIRE = "lt_bound_expire";

    private BoundUndead() {}

    /**
     * Binds a freshly summoned entity to its caster. Only mobs in the bindable tag that are not
     * Goety servants are touched.
     */
    public static void bind(Entity entity, Player owner) {
        if (entity instanceof Mob mob && !(entity instanceof IOwned) && entity.m_6095_().m_204039_(BINDABLE)) {
            mob.getPersistentData().m_128362_(OWNER_TAG, owner.m_20148_());
            mob.m_20049_(BOUND);
            mob.m_21530_();
            mob.m_6710_(null);
        }
    }

    /** Marks this servant to vanish when the level's game time reaches the given moment. */
    public static void expireAt(Mob mob, long gameTime) {
        mob.getPersistentData().m_128356_(EXPIRE, gameTime);
    }

    /** Whether an entity is a temporary servant this caster raised, so the spell can find its own summons. */
    static boolean summonedBy(Mob mob, Entity caster) {
        return bound(mob)
                && mob.getPersistentData().m_128441_(EXPIRE)
                && mob.getPersistentData().m_128342_(OWNER_TAG).equals(caster.m_20148_());
    }

    private static boolean temporary(Entity entity) {
        return entity instanceof Mob mob && bound(mob) && mob.getPersistentData().m_128441_(EXPIRE);
    }

    @SubscribeEvent
    public static void onTick(LivingEvent.LivingTickEvent event) {
        // Expiry is checked only once a second, every 20 ticks, on the server, and only for
        // servants that carry an expiry time, so a permanent binding never vanishes here.
        if (event.getEntity().f_19797_ % 20 != 0 || !(event.getEntity().m_9236_() instanceof ServerLevel level)
                || !temporary(event.getEntity())) {
            return;
        }
        Mob mob = (Mob) event.getEntity();
        // Game time is compared against the stored moment; a servant whose expiry lies in the
        // past, for example after the level was unloaded, is removed at its first check.
        if (level.m_46467_() < mob.getPersistentData().m_128454_(EXPIRE)) {
            return;
        }
        level.m_8767_(ParticleTypes.f_123746_, mob.m_20185_(), mob.m_20186_() + mob.m_20206_() / 2.0, mob.m_20189_(),
                20, 0.3, 0.5, 0.3, 0.02);
        // Discarding instead of killing removes the mob without a death, so no death drops or
        // death events come from the timeout.
        mob.m_146870_();
    }

    @SubscribeEvent
    public static void onDrops(LivingDropsEvent event) {
        if (event.getEntity() instanceof Mob mob && bound(mob)) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onExperience(LivingExperienceDropEvent event) {
        if (event.getEntity() instanceof Mob mob && bound(mob)) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onJoin(EntityJoinLevelEvent event) {
        // Goals are rebuilt on the server only; client copies of the entity run no AI.
        if (event.getLevel().m_5776_()) {
            return;
        }
        if (event.getEntity() instanceof Mob mob && bound(mob)) {
            // Every existing target goal is dropped so the mob's natural hostility, such as
            // hunting players, cannot turn it on its caster. The goals are re-added on each join,
            // including after a chunk reload, because goals are not saved with the entity.
            mob.f_21346_.m_262460_(goal -> true);
            mob.f_21346_.m_25352_(1, new OwnerTargetGoal(mob));
            mob.f_21345_.m_25352_(6, new FollowOwnerGoal(mob));
        }
    }

    @SubscribeEvent
    public static void onChangeTarget(LivingChangeTargetEvent event) {
        if (event.getEntity() instanceof Mob mob && bound(mob) && isFriend(mob, event.getNewTarget())) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onAttack(LivingAttackEvent event) {
        LivingEntity target = event.getEntity();
        Entity attacker = event.getSource().m_7639_();
        // Blocks damage from a friend to a bound mob. The second branch blocks damage a bound mob
        // would deal to a friend, so area attacks and stray hits are covered both ways.
        if (target instanceof Mob mob && bound(mob) && attacker != null && isFriend(mob, attacker)) {
            event.setCanceled(true);
        } else if (attacker instanceof Mob attackerMob && bound(attackerMob) && isFriend(attackerMob, target)) {
            event.setCanceled(true);
        }
    }

    /** Whether this entity is bound to a caster: it needs both the tag and the stored owner. */
    public static boolean bound(Mob mob) {
        // Both the entity tag and the stored owner are required; a mob with only one of them
        // counts as unbound.
        return mob.m_19880_().contains(BOUND) && mob.getPersistentData().m_128403_(OWNER_TAG);
    }

    /** The caster who raised this servant, or null if they are not in the mob's level. */
    public static Player owner(Mob mob) {
        UUID id = mob.getPersistentData().m_128342_(OWNER_TAG);
        return mob.m_9236_().m_46003_(id);
    }

    /** Whether the other entity is the owner or belongs to the same owner, so servants never fight them. */
    public static boolean isFriend(Mob mob, Entity other) {
        if (other == null) {
            return false;
        }
        UUID id = mob.getPersistentData().m_128342_(OWNER_TAG);
        // A match on the caster's own id makes the owner a friend.
        if (other.m_20148_().equals(id)) {
            return true;
        }
        // Servants of the same caster, whether bound here or owned through Goety or vanilla
        // ownership, are treated as allies.
        if (other instanceof Mob otherMob && bound(otherMob)
                && otherMob.getPersistentData().m_128342_(OWNER_TAG).equals(id)) {
            return true;
        }
        if (other instanceof IOwned owned && owned.getTrueOwner() != null
                && owned.getTrueOwner().m_20148_().equals(id)) {
            return true;
        }
        return other instanceof OwnableEntity ownable && ownable.m_21805_() != null
                && ownable.m_21805_().equals(id);
    }

    /**
     * Targets whatever last hurt the caster or was last hurt by them, once per new hit.
     * Friends are filtered by {@link #isFriend}.
     */
    static final class OwnerTargetGoal extends TargetGoal {
        private LivingEntity candidate;
        /**
         * The revenge and attack timestamps last acted on; a target is picked only when the
         * owner's timestamp changes, so one hit yields one retarget.
         */
        private int lastHurtBy;
        private int lastHurt;

        OwnerTargetGoal(Mob mob) {
            super(mob, false);
            this.m_7021_(EnumSet.of(Goal.Flag.TARGET));
        }

        @Override
        public boolean m_8036_() {
            Player owner = BoundUndead.owner(this.f_26135_);
            if (owner == null) {
                return false;
            }
            // The attacker of the owner takes priority over whatever the owner last struck.
            if (owner.m_21213_() != this.lastHurtBy && valid(owner.m_21188_())) {
                this.candidate = owner.m_21188_();
                return true;
            }
            if (owner.m_21215_() != this.lastHurt && valid(owner.m_21214_())) {
                this.candidate = owner.m_21214_();
                return true;
            }
            return false;
        }

        private boolean valid(LivingEntity target) {
            return target != null && target.m_6084_() && !BoundUndead.isFriend(this.f_26135_, target);
        }

        @Override
        public void m_8056_() {
            Player owner = BoundUndead.owner(this.f_26135_);
            if (owner != null) {
                // The timestamps are recorded at start so the same hit does not fire this goal
                // again.
                this.lastHurtBy = owner.m_21213_();
                this.lastHurt = owner.m_21215_();
            }
            this.f_26135_.m_6710_(this.candidate);
            super.m_8056_();
        }
    }

    /** Keeps servants near their caster and teleports them over when they fall far behind. */
    static final class FollowOwnerGoal extends Goal {
        private final Mob mob;
        private Player owner;

        FollowOwnerGoal(Mob mob) {
            this.mob = mob;
            this.m_7021_(EnumSet.of(Goal.Flag.MOVE));
        }

        @Override
        public boolean m_8036_() {
            this.owner = BoundUndead.owner(this.mob);
            // Following starts beyond 10 blocks (100 squared distance) and only when the servant
            // has no target and the owner is not a spectator.
            return this.owner != null && !this.owner.m_5833_()
                    && this.mob.m_5448_() == null && this.mob.m_20280_(this.owner) > 100.0;
        }

        @Override
        public boolean m_8045_() {
            // Following stops within 4 blocks (16 squared), which leaves a gap between start and
            // stop so the goal does not flicker.
            return this.owner != null && this.mob.m_5448_() == null && this.mob.m_20280_(this.owner) > 16.0;
        }

        @Override
        public void m_8037_() {
            // Beyond 32 blocks (1024 squared) the servant teleports, but only when the owner
            // stands on ground, so it is not placed in mid-air.
            if (this.mob.m_20280_(this.owner) > 1024.0 && this.owner.m_20096_()) {
                this.mob.m_7678_(this.owner.m_20185_(), this.owner.m_20186_(), this.owner.m_20189_(),
                        this.mob.m_146908_(), this.mob.m_146909_());
                this.mob.m_21573_().m_26573_();
            } else {
                this.mob.m_21573_().m_5624_(this.owner, 1.1);
            }
        }

        @Override
        public void m_8041_() {
            this.mob.m_21573_().m_26573_();
        }
    }
}
