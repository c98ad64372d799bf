package com.wellevo.linggango.linggango_tweaks.shrimple.entity;

import com.wellevo.linggango.linggango_tweaks.shrimple.CrayfishSpawnCooldowns;
import com.wellevo.linggango.linggango_tweaks.shrimple.ShrimpleTags;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

import org.jetbrains.annotations.Nullable;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * A crayfish that roams water bottoms and river banks and pinches whatever hurts it. Variants: 0
 * normal, 1 icy, 2 Nether lava, 3 the rare blue lobster.
 */
public class Crayfish extends PathfinderMob implements GeoEntity, SemiAquatic {
    /**
     * These numbers index CrayfishModel's texture table and are stored in saves, so they must not
     * be reordered.
     */
    public static final int VARIANT_NORMAL = 0;
    public static final int VARIANT_ICE = 1;
    public static final int VARIANT_NETHER = 2;
    public static final int VARIANT_BLUE = 3;
    /** One in this many normal-water bait summons turns out a blue lobster. */
    public static final int BLUE_LOBSTER_CHANCE = 100;
    /** Natural spawns are counted per square area of this many blocks. */
    public static final int SPAWN_AREA_SIZE = 64;
    /** After a natural spawn its area stays closed for this many ticks (10 minutes). */
    public static final int SPAWN_COOLDOWN_TICKS = 12000;
    /** Ticks a settling crayfish stays still before it may move again. */
    private static final int SETTLE_TICKS = 60;

    private static final String VARIANT_KEY = "Variant";
    /**
     * Synced to clients so their model can pick the variant's texture.
     */
    private static final EntityDataAccessor<Integer> DATA_VARIANT =
            SynchedEntityData.m_135353_(Crayfish.class, EntityDataSerializers.f_135028_);

    private static final RawAnimation IDLE_ANIM = RawAnimation.begin().thenLoop("idle");
    private static final RawAnimation WALK_ANIM = RawAnimation.begin().thenLoop("walk");

    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
    private int settleTicks;

    public Crayfish(EntityType<? extends Crayfish> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 24.0)
                .m_22268_(Attributes.f_22281_, 5.0)
                .m_22268_(Attributes.f_22278_, 0.4)
                .m_22268_(Attributes.f_22279_, 0.25);
    }

    /**
     * Natural spawn rule: in water or on the block above it, and only once per area until the
     * area's cooldown runs out. Spawners, eggs and summons are not limited.
     */
    public static boolean canSpawn(EntityType<Crayfish> type, ServerLevelAccessor level, MobSpawnType reason,
                                   BlockPos pos, RandomSource random) {
        // Water at the position or in the block below it both count, so banks just above water
        // qualify.
        boolean wet = level.m_6425_(pos).m_205070_(FluidTags.f_13131_)
                || level.m_6425_(pos.m_7495_()).m_205070_(FluidTags.f_13131_);
        if (!wet) {
            return false;
        }
        // Only natural and chunk-generation spawns return here. Every other reason passes without
        // reading or touching the cooldowns.
        if (reason != MobSpawnType.NATURAL && reason != MobSpawnType.CHUNK_GENERATION) {
            return true;
        }
        ServerLevel server = level.m_6018_();
        CrayfishSpawnCooldowns cooldowns = CrayfishSpawnCooldowns.get(server);
        long area = CrayfishSpawnCooldowns.areaKey(pos, SPAWN_AREA_SIZE);
        long now = server.m_46467_();
        // The first passing check claims the area. Later checks anywhere in the same area fail
        // until 12000 ticks of game time have passed.
        if (cooldowns.isActive(area, now, SPAWN_COOLDOWN_TICKS)) {
            return false;
        }
        cooldowns.setCooldown(area, now, SPAWN_COOLDOWN_TICKS);
        return true;
    }

    /** Variant a crayfish gets from where it stands: Nether lava, cold water or plain water. */
    public static int variantAt(ServerLevelAccessor level, BlockPos pos) {
        // The Nether always gives the lava variant, whatever the biome.
        if (level.m_6018_().m_46472_() == Level.f_46429_) {
            return VARIANT_NETHER;
        }
        // Icy if the biome is in the tag, or if the biome is cold enough to snow at that very
        // position. Height can therefore change the result.
        return level.m_204166_(pos).m_203656_(ShrimpleTags.SPAWNS_ICE_CRAYFISH)
                || level.m_204166_(pos).m_203334_().m_198904_(pos) ? VARIANT_ICE : VARIANT_NORMAL;
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        // Normal until the spawn setup, a save or bait sets it.
        this.f_19804_.m_135372_(DATA_VARIANT, VARIANT_NORMAL);
    }

    @Override
    protected void m_8099_() {
        // Melee at priority 1 outranks roaming at 5. The true keeps the chase going when the
        // target is out of sight.
        this.f_21345_.m_25352_(1, new MeleeAttackGoal(this, 1.2D, true));
        this.f_21345_.m_25352_(5, new BottomRoamGoal(this, 1.0D, 40, 80));
        // The only target goal is hurt-by, so a crayfish attacks only what hurts it.
        this.f_21346_.m_25352_(1, new HurtByTargetGoal(this));
    }

    @Override
    @Nullable
    public SpawnGroupData m_6518_(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType reason,
                                  @Nullable SpawnGroupData data, @Nullable CompoundTag tag) {
        // Every spawn that passes through this setup gets its variant from the place.
        this.setVariant(variantAt(level, this.m_20183_()));
        return super.m_6518_(level, difficulty, reason, data, tag);
    }

    public int getVariant() {
        return this.f_19804_.m_135370_(DATA_VARIANT);
    }

    public void setVariant(int variant) {
        // Unknown variants read as the normal crayfish.
        this.f_19804_.m_135381_(DATA_VARIANT, variant < VARIANT_NORMAL || variant > VARIANT_BLUE ? VARIANT_NORMAL : variant);
    }

    /**
     * Sets the variant a bait bucket asked for; plain-water bait turns out a blue lobster once in
     * {@link #BLUE_LOBSTER_CHANCE}. Negative variants mean no bait and leave the variant alone.
     */
    public void setBaitVariant(int variant, RandomSource random) {
        // A negative value means no bait; the variant from the place then stays.
        if (variant < 0) {
            return;
        }
        // Only plain-water bait can roll the blue lobster, at 1 in 100. Other bait variants are
        // kept as asked.
        if (variant == VARIANT_NORMAL && random.m_188503_(BLUE_LOBSTER_CHANCE) == 0) {
            variant = VARIANT_BLUE;
        }
        this.setVariant(variant);
    }

    public boolean isBlueLobster() {
        return this.getVariant() == VARIANT_BLUE;
    }

    /** A blue lobster announces itself with a chime heard around it. */
    public void playBlueLobsterSpawnSoundIfNeeded() {
        if (this.isBlueLobster()) {
            // With no player excluded, everyone in earshot hears it, played at pitch 1.2.
            this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                    SoundEvents.f_12275_, SoundSource.HOSTILE, 1.0F, 1.2F);
        }
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Settling is decided on the server only.
        if (this.m_9236_().f_46443_) {
            return;
        }
        // While not settled, an idle crayfish in water has a 1 in 200 chance per tick, about once
        // per 10 seconds on average. A settle lasts 60 ticks.
        if (this.settleTicks > 0) {
            this.settleTicks--;
        } else if (this.m_20069_() && this.m_5448_() == null && this.m_217043_().m_188503_(200) == 0) {
            // Now and then an idle crayfish in water settles on the bottom for a while.
            this.settleTicks = SETTLE_TICKS;
        }
    }

    @Override
    public boolean shouldStopMoving() {
        // A target always wakes a settled crayfish.
        return this.settleTicks > 0 && this.m_5448_() == null;
    }

    @Override
    public boolean m_6040_() {
        // Breathes under water like on land.
        return true;
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128405_(VARIANT_KEY, this.getVariant());
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // A save without the key reads 0, the normal crayfish. Out-of-range values are also mapped
        // to normal by setVariant.
        this.setVariant(tag.m_128451_(VARIANT_KEY));
    }

    private <E extends Crayfish> PlayState predicate(AnimationState<E> event) {
        return event.setAndContinue(event.isMoving() ? WALK_ANIM : IDLE_ANIM);
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // Blends over 4 ticks when switching between idle and walk.
        controllers.add(new AnimationController<>(this, "controller", 4, this::predicate));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.cache;
    }
}
