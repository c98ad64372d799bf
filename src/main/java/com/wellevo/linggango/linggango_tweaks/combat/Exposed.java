package com.wellevo.linggango.linggango_tweaks.combat;

import com.wellevo.linggango.linggango_tweaks.config.TweaksConfig;
import com.wellevo.linggango.linggango_tweaks.parry.HeavyAttackBridge;
import com.wellevo.linggango.linggango_tweaks.parry.ParryTuning;
import com.wellevo.linggango.linggango_tweaks.registry.LinggangoAttributes;
import com.wellevo.linggango.linggango_tweaks.registry.LinggangoParticles;
import com.wellevo.linggango.linggango_tweaks.roll.RollTuning;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * The exposed status effect: a stagger window opened by parries. While exposed, the target takes
 * bonus damage from players, and a direct player melee hit makes it flinch. Parried non-boss targets
 * that hit a wall shortly after the parry are slammed into it.
 */
public final class Exposed {
    public static final DeferredRegister<MobEffect> EFFECTS =
            DeferredRegister.create(ForgeRegistries.MOB_EFFECTS, "linggango_tweaks");

    /** Per-amplifier bonus on top of the base exposed damage amp. */
    private static final double PER_AMP = 0.05;

    /**
     * The colour is written as 0xRRGGBB.
     */
    public static final RegistryObject<MobEffect> EXPOSED = EFFECTS.register("exposed",
            () -> new MobEffect(MobEffectCategory.HARMFUL, 0xF0B43C) {
            });

    public static void register(IEventBus modBus) {
        EFFECTS.register(modBus);
        // Handlers on this class are static and go on the game bus; the effect registry goes on
        // the mod bus.
        MinecraftForge.EVENT_BUS.register(Exposed.class);
    }

    /**
     * Minimum game ticks between two flinches of the same entity.
     */
    private static final int FLINCH_COOLDOWN_TICKS = 10;
    /** Hold length and free ticks passed to the hold for a flinch. */
    private static final int FLINCH_HOLD_TICKS = 8;
    private static final int FLINCH_FREE_TICKS = 3;
    /** Wall slam: daze length and fraction of the player's attack damage. */
    private static final int SLAM_DAZE_TICKS = 24;
    private static final double SLAM_DAMAGE = 0.5;
    private static final SoundEvent IMPACT = SoundEvent.m_262824_(
            ResourceLocation.fromNamespaceAndPath("linggango_tweaks", "hitimpactlikeapan"));

    /** A pending wall slam: the parrying player, the horizontal push direction, and the last game tick it can trigger. */
    private record Slam(ServerPlayer player, Vec3 direction, long until) {
    }

    /** entity id to its pending wall-slam. */
    private static final java.util.Map<Integer, Slam> SLAMS = new java.util.concurrent.ConcurrentHashMap<>();
    /** entity id to gametime of its last flinch. */
    private static final it.unimi.dsi.fastutil.ints.Int2LongOpenHashMap LAST_FLINCH =
            new it.unimi.dsi.fastutil.ints.Int2LongOpenHashMap();

    private Exposed() {
    }

    /** Attribute-driven multiplier on stun durations, never below zero. */
    public static double stunScale(ServerPlayer player) {
        // Clamped so a negative attribute value cannot give negative stun lengths.
        return Math.max(0, ParryTuning.attribute(player, LinggangoAttributes.STUN_DURATION, 1.0));
    }

    /** Opens an exposed window with the burst effect. */
    public static void expose(ServerPlayer by, LivingEntity target, int ticks, int amplifier) {
        expose(by, target, ticks, amplifier, true);
    }

    /** @param burst whether a fresh application plays the particle and sound burst. */
    public static void expose(ServerPlayer by, LivingEntity target, int ticks, int amplifier, boolean burst) {
        // A zero or negative length, or a dead target, applies nothing and sends nothing.
        if (ticks <= 0 || !target.m_6084_()) {
            return;
        }
        MobEffectInstance current = target.m_21124_(EXPOSED.get());
        // Skip when the current effect already lasts as long and is as strong; never lower the amplifier.
        if (current != null && current.m_19557_() >= ticks && current.m_19564_() >= amplifier) {
            return;
        }
        // The new effect has the requested length and the higher of the two amplifiers. For
        // example, a current amplifier of 2 with a request of 1 keeps 2 and takes the new length.
        target.m_147207_(new MobEffectInstance(EXPOSED.get(), ticks,
                Math.max(amplifier, current == null ? 0 : current.m_19564_()), false, true), by);
        // The packet goes out on every reapply, not only on a fresh one.
        CombatFx.exposed(target, ticks);
        // The burst plays only when no effect was present before.
        if (!burst || current != null || !(target.m_9236_() instanceof ServerLevel level)) {
            return;
        }
        // Fresh expose: spark burst, a spray of stars, and a sound.
        Vec3 chest = target.m_20191_().m_82399_();
        level.m_8767_(LinggangoParticles.ROLL_SPARK.get(), chest.f_82479_, chest.f_82480_, chest.f_82481_,
                0, 0.8, 0, 0, 1);
        for (int i = 0; i < 6; i++) {
            Vec3 velocity = new Vec3(level.f_46441_.m_188583_() * 0.25,
                    0.15 + level.f_46441_.m_188500_() * 0.20, level.f_46441_.m_188583_() * 0.25);
            level.m_8767_(LinggangoParticles.PARRY_STAR_SMALL.get(), chest.f_82479_,
                    chest.f_82480_ + target.m_20206_() * 0.3, chest.f_82481_, 0,
                    velocity.f_82479_, velocity.f_82480_, velocity.f_82481_, 1);
        }
        target.m_9236_().m_6263_(null, target.m_20185_(), target.m_20186_(), target.m_20189_(),
                SoundEvents.f_12347_, SoundSource.PLAYERS, 0.7f, 1.35f);
    }

    /**
     * Daze and exposed window for a parried attacker. Non-boss targets are held and armed for a
     * wall slam; every target gets an exposed window covering the delay, the daze and the exposed time.
     */
    public static void onParried(ServerPlayer player, LivingEntity struck, boolean perfect,
                                 int delay, int exposedAmplifier) {
        // A perfect parry makes both the daze and the exposed time 1.5 times longer.
        double scale = stunScale(player) * (perfect ? 1.5 : 1.0);
        int daze = 0;
        if (!RollTuning.boss(struck)) {
            daze = (int) Math.round(TweaksConfig.PARRY_STUN_TICKS.get() * scale);
            if (daze > 0) {
                // The hold lasts for the delay plus the daze, and the delay is passed as the
                // hold's free ticks.
                HeavyAttackBridge.hold(struck, delay + daze, delay);
            }
            // Arm the wall check: if the body hits a wall within the delay after the parry, slam it.
            SLAMS.put(struck.m_19879_(), new Slam(player,
                    horizontal(struck.m_20182_().m_82546_(player.m_20182_())), struck.m_9236_().m_46467_() + delay));
        }
        // Each amplifier step adds 20 ticks before scaling. For example, a base of 40 with
        // amplifier 1 and scale 1.5 gives (40 + 20) * 1.5 = 90.
        int exposedTicks = (int) Math.round((TweaksConfig.PARRY_EXPOSED_TICKS.get() + 20 * exposedAmplifier) * scale);
        // The window runs through the daze and beyond.
        expose(player, struck, delay + daze + exposedTicks, exposedAmplifier, false);
    }

    /** Normalized horizontal part of the vector, or +Z when it is nearly zero. */
    private static Vec3 horizontal(Vec3 toPlayer) {
        Vec3 flat = new Vec3(toPlayer.f_82479_, 0, toPlayer.f_82481_);
        // The direction points from the player to the target, so it is the push direction away
        // from the parrier.
        return flat.m_82556_() < 1e-6 ? new Vec3(0, 0, 1) : flat.m_82541_();
    }

    /** Every hit from a player against an exposed target lands harder. */
    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onLivingHurt(LivingHurtEvent event) {
        LivingEntity target = event.getEntity();
        if (!(event.getSource().m_7639_() instanceof ServerPlayer) || target == event.getSource().m_7639_()) {
            return;
        }
        MobEffectInstance effect = target.m_21124_(EXPOSED.get());
        if (effect == null) {
            return;
        }
        // The bonus is 1.2 plus 0.05 per amplifier. For example, amplifier 2 gives 1.3 times the
        // damage.
        event.setAmount(event.getAmount()
                * (float) (1.2 + PER_AMP * effect.m_19564_()));
        // Only a direct player melee attack makes the target flinch.
        if (event.getSource().m_7640_() != event.getSource().m_7639_()
                || !event.getSource().m_276093_(DamageTypes.f_268464_)) {
            return;
        }
        // Bosses never flinch.
        if (RollTuning.boss(target)) {
            return;
        }
        long now = target.m_9236_().m_46467_();
        // Default lies far in the past without overflowing the subtraction.
        if (now - LAST_FLINCH.getOrDefault(target.m_19879_(), Long.MIN_VALUE / 2) < FLINCH_COOLDOWN_TICKS) {
            return;
        }
        LAST_FLINCH.put(target.m_19879_(), now);
        HeavyAttackBridge.hold(target, FLINCH_HOLD_TICKS, FLINCH_FREE_TICKS);
        // The cast holds because the source check at the top of this method already ensured a
        // player.
        CombatFx.hitstop((ServerPlayer) event.getSource().m_7639_(), target, 3, 0.3f);
        if (target.m_9236_() instanceof ServerLevel lvl) {
            Vec3 chest = target.m_20191_().m_82399_();
            lvl.m_8767_(LinggangoParticles.ROLL_SPARK.get(), chest.f_82479_, chest.f_82480_, chest.f_82481_,
                    0, 0.55, 0, 0, 1);
        }
        target.m_9236_().m_6263_(null, target.m_20185_(), target.m_20186_(), target.m_20189_(),
                IMPACT, SoundSource.PLAYERS, 0.5f, 1.4f);
    }

    @SubscribeEvent
    public static void onServerTick(net.minecraftforge.event.TickEvent.ServerTickEvent event) {
        if (event.phase != net.minecraftforge.event.TickEvent.Phase.END) {
            return;
        }
        // Flinch cooldowns are short; clearing the map every 200 ticks keeps it from growing.
        if (!LAST_FLINCH.isEmpty() && event.getServer().m_129921_() % 200 == 0) {
            LAST_FLINCH.clear();
        }
        if (SLAMS.isEmpty()) {
            return;
        }
        // Wall check: a horizontal collision before the slam window ends means the body hit a wall.
        // Dead, missing or expired targets are dropped.
        for (java.util.Iterator<java.util.Map.Entry<Integer, Slam>> it = SLAMS.entrySet().iterator(); it.hasNext();) {
            java.util.Map.Entry<Integer, Slam> entry = it.next();
            Slam slam = entry.getValue();
            // A level that is not a server level drops the slam; the target is looked up in the
            // parrying player's current level.
            if (!(slam.player().m_9236_() instanceof ServerLevel level)) {
                it.remove();
                continue;
            }
            Entity entity = level.m_6815_(entry.getKey());
            if (!(entity instanceof LivingEntity target) || !target.m_6084_()
                    || level.m_46467_() > slam.until()) {
                it.remove();
            } else if (target.f_19862_) {
                it.remove();
                wallSlam(slam, target, level);
            }
        }
    }

    /** Smash the body into the wall it hit: a fraction of the player's attack damage plus a daze. */
    private static void wallSlam(Slam slam, LivingEntity target, ServerLevel level) {
        ServerPlayer player = slam.player();
        // For example, a player attack damage of 8 gives a slam of 4.
        double damage = SLAM_DAMAGE * player.m_21133_(Attributes.f_22281_);
        DamageSource source = new DamageSource(level.m_9598_().m_175515_(Registries.f_268580_)
                .m_246971_(DamageTypes.f_268576_), player);
        // Clear invulnerability frames so the slam damage lands.
        target.f_19802_ = 0;
        target.m_6469_(source, (float) damage);
        // The daze scales with the parrying player's stun attribute, and the hold gets no free
        // ticks.
        HeavyAttackBridge.hold(target, (int) Math.round(SLAM_DAZE_TICKS * stunScale(player)), 0);
        CombatFx.slam(player, target, 4, 0.55f);
        Vec3 direction = slam.direction();
        Vec3 mid = target.m_20191_().m_82399_();
        // Impact at the wall side of the body, moving back against the push direction.
        Vec3 wall = mid.m_82549_(direction.m_82490_(target.m_20205_() * 0.5 + 0.1));
        level.m_8767_(LinggangoParticles.ROLL_IMPACT.get(), wall.f_82479_, wall.f_82480_, wall.f_82481_, 0,
                -direction.f_82479_ * 1.3, 0, -direction.f_82481_ * 1.3, 1);
        // Sparks plus particles of the wall's own block.
        level.m_8767_(LinggangoParticles.ROLL_SPARK.get(), mid.f_82479_, mid.f_82480_, mid.f_82481_,
                0, 1.0, 0, 0, 1);
        // The sample point lies 0.4 further along the push direction, inside the wall block.
        BlockState wallBlock = level.m_8055_(BlockPos.m_274446_(wall.m_82549_(direction.m_82490_(0.4))));
        // An air block gives no block particles.
        if (!wallBlock.m_60795_()) {
            level.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, wallBlock),
                    wall.f_82479_, wall.f_82480_, wall.f_82481_, 18, 0.25, 0.4, 0.25, 0.15);
        }
        level.m_6263_(null, target.m_20185_(), target.m_20186_(), target.m_20189_(),
                IMPACT, SoundSource.PLAYERS, 1.0f, 0.65f);
        level.m_6263_(null, target.m_20185_(), target.m_20186_(), target.m_20189_(),
                SoundEvents.f_12600_, SoundSource.PLAYERS, 0.6f, 0.6f);
        level.m_6263_(null, target.m_20185_(), target.m_20186_(), target.m_20189_(),
                SoundEvents.f_11668_, SoundSource.PLAYERS, 0.3f, 0.7f);
    }
}
