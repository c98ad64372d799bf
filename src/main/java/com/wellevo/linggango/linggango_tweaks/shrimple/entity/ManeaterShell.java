/*
 * Defines a water mob that targets players and anything that hurts it, and attacks only by
 * spitting. While a live target is in range, SpitGoal turns the head toward it, counts down its
 * own cooldown and calls spitAt when the target is in sight. spitAt spawns a WaterSpit aimed at
 * the target's middle and sets stillTicks. The entity tick counts stillTicks down, and both
 * shouldStopMoving and the animation predicate read it, so the halt and the spit animation last
 * the same 20 ticks.
 */
package com.wellevo.linggango.linggango_tweaks.shrimple.entity;

import com.wellevo.linggango.linggango_tweaks.shrimple.registry.ShrimpleEntities;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * A shelled water lurker found around shipwrecks. It keeps its distance and spits a
 * {@link WaterSpit} at its target, standing still while it spits.
 */
public class ManeaterShell extends PathfinderMob implements GeoEntity, SemiAquatic {
    /** Ticks between two spits. */
    public static final int SPIT_INTERVAL = 60;
    /** Ticks the maneater stays still around a spit. */
    public static final int SPIT_STILL_TICKS = 20;
    /** Spits reach targets up to this many blocks away. */
    public static final double SPIT_RANGE = 24.0D;

    private static final RawAnimation IDLE_ANIM = RawAnimation.begin().thenLoop("idle");
    /**
     * The spit clip is set to play once rather than loop like idle.
     */
    private static final RawAnimation SPIT_ANIM = RawAnimation.begin().thenPlay("spit");

    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
    /**
     * Ticks left standing still after a spit; set by spitAt and counted down in the entity tick.
     */
    private int stillTicks;

    public ManeaterShell(EntityType<? extends ManeaterShell> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        // One value is tied to SPIT_RANGE: 24 + 8 = 32, so changing the spit range moves it too.
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 60.0)
                .m_22268_(Attributes.f_22281_, 8.0)
                .m_22268_(Attributes.f_22284_, 10.0)
                .m_22268_(Attributes.f_22278_, 0.8)
                .m_22268_(Attributes.f_22277_, SPIT_RANGE + 8.0)
                .m_22268_(Attributes.f_22279_, 0.2);
    }

    /**
     * In-water spawn rule: the position must hold water and the difficulty must not be peaceful.
     */
    public static boolean canSpawn(EntityType<ManeaterShell> type, ServerLevelAccessor level, MobSpawnType reason,
                                   BlockPos pos, RandomSource random) {
        // No cooldown or area limit applies here, unlike the crayfish's rule.
        return level.m_46791_() != Difficulty.PEACEFUL
                && level.m_6425_(pos).m_205070_(FluidTags.f_13131_);
    }

    @Override
    protected void m_8099_() {
        // Spitting at priority 2 wins over roaming at 5 when the two compete.
        this.f_21345_.m_25352_(2, new SpitGoal(this));
        this.f_21345_.m_25352_(5, new BottomRoamGoal(this, 0.8D, 60, 120, 7));
        this.f_21346_.m_25352_(1, new HurtByTargetGoal(this));
        // Whatever hurt it comes first, then the nearest player; true is the must-see flag for the
        // player search.
        this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    /** The spit's kind follows the place: cold water gives ice, the Nether blood, else toxic. */
    public WaterSpit.Variant spitVariant() {
        // The dimension is checked first, so in the Nether any biome gives BLOOD.
        if (this.m_9236_().m_46472_() == Level.f_46429_) {
            return WaterSpit.Variant.BLOOD;
        }
        // Elsewhere the biome's cold check at the mob's own position decides between ICE and
        // TOXIC.
        return this.m_9236_().m_204166_(this.m_20183_()).m_203334_().m_198904_(this.m_20183_())
                ? WaterSpit.Variant.ICE : WaterSpit.Variant.TOXIC;
    }

    /** Spits at the target from eye height; returns the spit, or null when none was made. */
    public WaterSpit spitAt(LivingEntity target) {
        // Spawning an entity needs the server level, so on the client this makes no spit and sets
        // no still time.
        if (!(this.m_9236_() instanceof ServerLevel level)) {
            return null;
        }
        WaterSpit spit = ShrimpleEntities.WATER_SPIT.get().m_20615_(level);
        // If creation fails, nothing is spawned and the maneater does not stop.
        if (spit == null) {
            return null;
        }
        spit.m_6034_(this.m_20185_(), this.m_20188_(), this.m_20189_());
        spit.setSpitter(this);
        spit.setVariant(this.spitVariant());
        // Aims at the target's position raised by half its height: for a 1.8 block tall target,
        // 0.9 above its feet.
        spit.setTargetPos(target.m_20182_().m_82520_(0.0D, target.m_20206_() * 0.5D, 0.0D));
        level.m_7967_(spit);
        // Only a spit that was spawned freezes the maneater.
        this.stillTicks = SPIT_STILL_TICKS;
        return spit;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Stops at zero, so shouldStopMoving turns false 20 ticks after a spit.
        if (this.stillTicks > 0) {
            this.stillTicks--;
        }
    }

    @Override
    public boolean shouldStopMoving() {
        return this.stillTicks > 0;
    }

    @Override
    public boolean m_6040_() {
        return true;
    }

    private <E extends ManeaterShell> PlayState predicate(AnimationState<E> event) {
        return event.setAndContinue(this.stillTicks > 0 ? SPIT_ANIM : IDLE_ANIM);
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        controllers.add(new AnimationController<>(this, "controller", 4, this::predicate));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.cache;
    }

    /** Spits at a seen target in range every {@link #SPIT_INTERVAL} ticks. */
    static final class SpitGoal extends Goal {
        private final ManeaterShell mob;
        /**
         * Ticks until the next try; it starts at 0 and is not reset when the goal stops, so the
         * first visible tick can spit and a pause keeps the remaining wait.
         */
        private int cooldown;

        SpitGoal(ManeaterShell mob) {
            this.mob = mob;
            // Claims only the look control, so the goal does not block movement goals; the halt
            // comes from stillTicks instead.
            this.m_7021_(EnumSet.of(Goal.Flag.LOOK));
        }

        @Override
        public boolean m_8036_() {
            LivingEntity target = this.mob.m_5448_();
            // Compares squared distance with 24 * 24 = 576: a target 25 blocks away (625) does not
            // start the goal.
            return target != null && target.m_6084_()
                    && this.mob.m_20280_(target) <= SPIT_RANGE * SPIT_RANGE;
        }

        @Override
        public void m_8037_() {
            LivingEntity target = this.mob.m_5448_();
            // The target may have been dropped since the start check.
            if (target == null) {
                return;
            }
            // Looks at the target on every tick, even while the cooldown runs.
            this.mob.m_21563_().m_24960_(target, 30.0F, 30.0F);
            if (this.cooldown > 0) {
                this.cooldown--;
                return;
            }
            // Without line of sight the cooldown stays 0 and the spit is retried each tick. After
            // a spit the 60 ticks count down first, so spits come 61 ticks apart; the interval is
            // reset even when spitAt returns null.
            if (this.mob.m_142582_(target)) {
                this.mob.spitAt(target);
                this.cooldown = SPIT_INTERVAL;
            }
        }
    }
}
