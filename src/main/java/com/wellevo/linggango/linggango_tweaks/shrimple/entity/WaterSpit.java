/*
 * Defines a projectile that travels in a straight line from a start point toward a target at 7.5
 * blocks per tick. It sets its own position each tick from the tick count instead of accumulating
 * velocity. setTargetPos must run after the entity is placed: it stores the start and the delta
 * and syncs them as floats, which the client reads on its first tick. The server damages, applies
 * a variant effect to and pushes living entities near the current position, and removes the spit
 * on a blocking block, past its target or after 200 ticks. The client only draws a particle trail,
 * and the synced variant picks both the effect and the particles.
 */
package com.wellevo.linggango.linggango_tweaks.shrimple.entity;

import com.wellevo.linggango.linggango_tweaks.registry.LinggangoParticles;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.projectile.AbstractHurtingProjectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;
import software.bernie.geckolib.util.GeckoLibUtil;

public class WaterSpit extends AbstractHurtingProjectile implements GeoEntity {

    /**
     * Stored as its ordinal in synced data.
     */
    public enum Variant {
        TOXIC, ICE, BLOOD;
        private static final Variant[] VALUES = values();
        public static Variant byId(int id) {
            // Clamps out-of-range ids rather than failing: -1 gives TOXIC and 7 gives BLOOD.
            return VALUES[Mth.m_14045_(id, 0, VALUES.length - 1)];
        }
    }

    private static final RawAnimation MOVE_ANIM = RawAnimation.begin().thenLoop("animation.piss.move");

    private static final EntityDataAccessor<Integer> DATA_VARIANT =
            SynchedEntityData.m_135353_(WaterSpit.class, EntityDataSerializers.f_135028_);
    /**
     * Start and delta reach the client as floats, so the client path can differ slightly from the
     * server's double values.
     */
    private static final EntityDataAccessor<Float> DATA_START_X =
            SynchedEntityData.m_135353_(WaterSpit.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DATA_START_Y =
            SynchedEntityData.m_135353_(WaterSpit.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DATA_START_Z =
            SynchedEntityData.m_135353_(WaterSpit.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DATA_DELTA_X =
            SynchedEntityData.m_135353_(WaterSpit.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DATA_DELTA_Y =
            SynchedEntityData.m_135353_(WaterSpit.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DATA_DELTA_Z =
            SynchedEntityData.m_135353_(WaterSpit.class, EntityDataSerializers.f_135029_);

    /**
     * Blocks per tick. Movement stops at lifeTime 199, so the path can reach at most 1492.5
     * blocks.
     */
    private static final double SPEED = 7.5D;
    private static final int MAX_LIFETIME = 200;
    /**
     * The hit box is the block containing the position, grown by this on every side into a
     * 5.5-block cube. SCAN_MARGIN widens the candidate search to a 9.5-block cube.
     */
    private static final double HIT_RADIUS = 2.25D;
    private static final double SCAN_MARGIN = 2.0D;
    private static final float DAMAGE = 10.0F;
    /**
     * Squared-length threshold, so a delta shorter than 0.001 blocks counts as having no
     * direction.
     */
    private static final double MIN_DELTA_SQR = 1.0E-6D;

    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
    /**
     * Neither synced nor saved. While it is null the server skips all damage; otherwise it is the
     * entity left out of hits and the one named in the damage source.
     */
    private Mob spitter;
    private int lifeTime;
    private Vec3 startPos;
    private Vec3 deltaPos;
    private Vec3 heading = Vec3.f_82478_;

    public WaterSpit(EntityType<? extends WaterSpit> type, Level level) {
        super(type, level);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(DATA_VARIANT, 0);
        this.f_19804_.m_135372_(DATA_START_X, 0.0F);
        this.f_19804_.m_135372_(DATA_START_Y, 0.0F);
        this.f_19804_.m_135372_(DATA_START_Z, 0.0F);
        this.f_19804_.m_135372_(DATA_DELTA_X, 0.0F);
        this.f_19804_.m_135372_(DATA_DELTA_Y, 0.0F);
        this.f_19804_.m_135372_(DATA_DELTA_Z, 0.0F);
    }

    public Variant getVariant() {
        return Variant.byId(this.f_19804_.m_135370_(DATA_VARIANT));
    }

    public void setVariant(Variant variant) {
        this.f_19804_.m_135381_(DATA_VARIANT, variant.ordinal());
    }

    public Mob getSpitter() {
        return this.spitter;
    }

    public void setSpitter(Mob spitter) {
        this.spitter = spitter;
    }

    /**
     * Takes the current position as the start, so the spit must be placed first. A target within
     * 0.001 blocks leaves the heading zero and the delta too short, so every tick stops before
     * moving.
     */
    public void setTargetPos(Vec3 finalTargetPos) {
        this.startPos = m_20182_();
        this.deltaPos = finalTargetPos.m_82546_(startPos);
        this.heading = deltaPos.m_82556_() > MIN_DELTA_SQR ? deltaPos.m_82541_() : Vec3.f_82478_;
        this.f_19804_.m_135381_(DATA_START_X, (float) startPos.f_82479_);
        this.f_19804_.m_135381_(DATA_START_Y, (float) startPos.f_82480_);
        this.f_19804_.m_135381_(DATA_START_Z, (float) startPos.f_82481_);
        this.f_19804_.m_135381_(DATA_DELTA_X, (float) deltaPos.f_82479_);
        this.f_19804_.m_135381_(DATA_DELTA_Y, (float) deltaPos.f_82480_);
        this.f_19804_.m_135381_(DATA_DELTA_Z, (float) deltaPos.f_82481_);
    }

    @Override
    public boolean m_6087_() {
        return false;
    }

    @Override
    protected float m_6884_() {
        return 0.95F;
    }

    @Override
    protected ParticleOptions m_5967_() {
        return ParticleTypes.f_123795_;
    }

    public boolean m_6051_() {
        return false;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        m_20095_();
        m_20242_(true);

        // Counted before any movement, so the first move happens at lifeTime 1 and places the spit
        // 7.5 blocks from the start.
        lifeTime++;
        if (lifeTime >= MAX_LIFETIME) {
            m_146870_();
            return;
        }

        // The client takes the path from the synced start and delta on its first tick.
        if (m_9236_().f_46443_ && lifeTime <= 1) {
            this.startPos = new Vec3(
                    this.f_19804_.m_135370_(DATA_START_X),
                    this.f_19804_.m_135370_(DATA_START_Y),
                    this.f_19804_.m_135370_(DATA_START_Z));
            this.deltaPos = new Vec3(
                    this.f_19804_.m_135370_(DATA_DELTA_X),
                    this.f_19804_.m_135370_(DATA_DELTA_Y),
                    this.f_19804_.m_135370_(DATA_DELTA_Z));
            this.heading = deltaPos.m_82556_() > MIN_DELTA_SQR ? deltaPos.m_82541_() : Vec3.f_82478_;
        }

        // Without a usable path the spit neither moves nor hits, and it only ages out after 200
        // ticks.
        if (startPos == null || deltaPos == null || deltaPos.m_82556_() <= MIN_DELTA_SQR) {
            return;
        }

        // Moves in a straight line from the start position at a fixed distance per tick.
        double travelled = lifeTime * SPEED;
        // Because the position is rebuilt from the start each tick, any position set earlier in
        // the tick is replaced. At lifeTime 4 the spit is 30 blocks along the heading.
        Vec3 pos = startPos.m_82549_(heading.m_82490_(travelled));
        m_6034_(pos.f_82479_, pos.f_82480_, pos.f_82481_);

        // 57.2957763671875 converts radians to degrees.
        float yaw = (float) (Mth.m_14136_(heading.f_82481_, heading.f_82479_) * 57.2957763671875D) - 90F;
        // Heading (1, 0, 0) gives yaw -90 and heading (0, 0, 1) gives yaw 0. Pitch is negative
        // when the heading points upward, so straight up gives -90.
        float pitch = (float) -(Mth.m_14136_(heading.f_82480_, Math.sqrt(heading.f_82479_ * heading.f_82479_ + heading.f_82481_ * heading.f_82481_)) * 57.2957763671875D);
        m_146922_(yaw);
        m_146926_(pitch);
        f_19859_ = yaw;
        f_19860_ = pitch;

        // The client returns after drawing the trail, so damage, effects and block checks run only
        // on the server.
        if (m_9236_().f_46443_) {
            spawnTrail(pos, travelled);
            return;
        }

        if (!(m_9236_() instanceof ServerLevel serverLevel)) {
            return;
        }

        BlockPos blockPos = BlockPos.m_274446_(pos);
        AABB hitBox = new AABB(blockPos).m_82400_(HIT_RADIUS);

        // Candidates come from the larger scan box, and each is kept only if its body box overlaps
        // the hit box.
        if (spitter != null) {
            List<LivingEntity> targets = serverLevel.m_6443_(LivingEntity.class,
                    hitBox.m_82400_(SCAN_MARGIN), target -> target != spitter);
            for (LivingEntity victim : targets) {
                if (!bodyBox(victim).m_82381_(hitBox)) {
                    continue;
                }
                victim.m_6469_(m_269291_().m_269333_(spitter), DAMAGE);
                applyEffect(victim);
                // At attribute value 0 the full push applies and at 1 none, with the vertical part
                // further scaled by 0.2. Heading (0.6, 0.8, 0) with value 0.5 pushes by (0.3,
                // 0.08, 0).
                double resisted = 1.0D - victim.m_21133_(Attributes.f_22278_);
                victim.m_5997_(heading.f_82479_ * resisted, heading.f_82480_ * 0.2D * resisted, heading.f_82481_ * resisted);
            }
        }

        BlockState state = serverLevel.m_8055_(blockPos);
        // Leaves are excepted, so the spit passes through them. Damage has already been dealt on
        // this tick before removal.
        if (state.m_280555_() && !(state.m_60734_() instanceof LeavesBlock)) {
            m_146870_();
            return;
        }

        // Ends just past the target. For a 20-block delta, lifeTime 3 gives 22.5 ≥ 22.25, so the
        // third tick still runs hits and then removes the spit.
        if (travelled >= deltaPos.m_82553_() + HIT_RADIUS) {
            m_146870_();
        }
    }

    private void applyEffect(LivingEntity victim) {
        switch (getVariant()) {
            // Durations are in ticks: TOXIC lasts 100 and BLOOD 50, with amplifiers 1 and 2. ICE
            // instead passes 400 to the victim.
            case TOXIC -> victim.m_7292_(new MobEffectInstance(MobEffects.f_19614_, 100, 1));
            case ICE -> victim.m_146917_(400);
            case BLOOD -> victim.m_7292_(new MobEffectInstance(MobEffects.f_19615_, 50, 2));
        }
    }

    private ParticleOptions trailParticle() {
        var simpleType = switch (getVariant()) {
            case TOXIC -> LinggangoParticles.FOAM_STANDARD.get();
            case ICE -> ParticleTypes.f_175821_;
            case BLOOD -> ParticleTypes.f_123798_;
        };
        return simpleType;
    }

    private void spawnTrail(Vec3 pos, double travelled) {
        var particle = trailParticle();
        // The head particle at the current position is the trail particle, except for ICE, which
        // uses a separate type.
        m_9236_().m_7106_(getVariant() == Variant.ICE ? ParticleTypes.f_123804_ : particle,
                pos.f_82479_, pos.f_82480_, pos.f_82481_, 0.0D, 0.0D, 0.0D);
        // Spread grows with the square root of age, for example 4 at lifeTime 16, and widens only
        // the first of the three particles in each puff.
        double spread = Math.sqrt(lifeTime);
        // Puff count grows slowly: 6 at lifeTime 10, 7 at 100 and 8 at 199.
        int puffs = (int) (6.0D * (1.0D + Math.sqrt(0.001D * lifeTime)));
        for (int i = 0; i < puffs; i++) {
            double ox = f_19796_.m_188583_() * 0.125D;
            double oy = f_19796_.m_188583_() * 0.125D;
            double oz = f_19796_.m_188583_() * 0.125D;
            // Each puff sits at a random distance along the heading, scaled by travelled. The
            // third particle swaps the offsets among the axes.
            double along = f_19796_.m_188500_() * travelled;
            m_9236_().m_7106_(particle,
                    startPos.f_82479_ + ox * spread + heading.f_82479_ * along,
                    startPos.f_82480_ + oy * spread + heading.f_82480_ * along,
                    startPos.f_82481_ + oz * spread + heading.f_82481_ * along,
                    0.0D, 0.0D, 0.0D);
            m_9236_().m_7106_(particle,
                    startPos.f_82479_ + ox + heading.f_82479_ * along,
                    startPos.f_82480_ + oy + heading.f_82480_ * along,
                    startPos.f_82481_ + oz + heading.f_82481_ * along,
                    0.0D, 0.0D, 0.0D);
            m_9236_().m_7106_(particle,
                    startPos.f_82479_ + oy + heading.f_82479_ * along,
                    startPos.f_82480_ + oz + heading.f_82480_ * along,
                    startPos.f_82481_ + ox + heading.f_82481_ * along,
                    0.0D, 0.0D, 0.0D);
        }
    }

    /**
     * Built from position, width and height, with the feet at the entity's Y. Width 0.6 and height
     * 1.8 at (10, 64, 10) give x and z from 9.7 to 10.3 and y from 64 to 65.8.
     */
    private static AABB bodyBox(LivingEntity entity) {
        float half = entity.m_20205_() / 2.0F;
        return new AABB(
                entity.m_20185_() - half, entity.m_20186_(), entity.m_20189_() - half,
                entity.m_20185_() + half, entity.m_20186_() + entity.m_20206_(), entity.m_20189_() + half);
    }

    private <E extends WaterSpit> PlayState predicate(AnimationState<E> event) {
        event.getController().setAnimationSpeed(1.0D);
        return event.setAndContinue(MOVE_ANIM);
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // Uses a 1-tick transition; the predicate always plays the looping move animation at speed
        // 1.
        controllers.add(new AnimationController<>(this, "controller", 1, this::predicate));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }
}
