/*
 * Gunner's Explosive Shot. Activation loads a shot by setting ACTIVE and a TIMEOUT 100 ticks ahead
 * in the player's persistent data, without starting the cooldown. loaded, fired and splash are the
 * public hooks for the shot itself: loaded reports the flag, fired consumes it and starts the
 * cooldown, and splash deals the blast. If the shot is never fired, the skill tick drops the load
 * at TIMEOUT and starts the cooldown then.
 */
package com.wellevo.linggango.linggango_tweaks.skill;

import com.wellevo.linggango.class_api.ClassApi;
import com.wellevo.linggango.class_api.feature.ClassFeatures;
import com.wellevo.linggango.class_api.feature.ClassSkill;
import com.wellevo.linggango.class_api.feature.FeatureContext;
import com.wellevo.linggango.linggango_tweaks.combat.status.Status;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public final class GunnerClass {
    public static final String ID = "gunner";

    private static final String ACTIVE = "lt_gunner_active";
    private static final String TIMEOUT = "lt_gunner_timeout";

    // Damage multiplier for a loaded shot.
    public static final float SHOT_MULTIPLIER = 1.2f;
    private static final double SPLASH_RADIUS = 3.5;
    // Share of the shot's base damage at the edge of the blast.
    private static final float EDGE_SHARE = 0.5f;

    static void register() {
        ClassFeatures.registerSkill(SkillManager.id("explosive_shot"), new ExplosiveShot());
    }

    private GunnerClass() {
    }

    public static boolean loaded(Player player) {
        return player.getPersistentData().m_128471_(ACTIVE);
    }

    // Consumes the load and starts the cooldown.
    public static void fired(Player player) {
        player.getPersistentData().m_128379_(ACTIVE, false);
        player.getPersistentData().m_128473_(TIMEOUT);
        // The cooldown belongs to the class skill and is started only for server players; for
        // other Player instances only the flags are cleared.
        if (player instanceof ServerPlayer) {
            ClassApi.skill((ServerPlayer) player).startCooldown();
        }
    }

    /**
     * The splash a loaded shot leaves when it strikes: the target is set alight and
     * nearby entities take fire damage that falls off with distance from the target.
     */
    public static void splash(Player shooter, LivingEntity target, float amount) {
        // Damage, particles and sound need a server level; anywhere else nothing happens.
        if (!(shooter.m_9236_() instanceof ServerLevel level)) {
            return;
        }
        // Splash damage is credited to the shooter.
        DamageSource blast = new DamageSource(
                level.m_9598_().m_175515_(Registries.f_268580_).m_246971_(DamageTypes.f_268631_),
                shooter, shooter);
        for (LivingEntity bystander : Status.nearby(target, shooter, SPLASH_RADIUS, 12)) {
            // The share falls linearly from 1 at the target to 0.5 at SPLASH_RADIUS and stays at
            // 0.5 beyond it; for 8 damage, a bystander 1.75 blocks away takes 8 × 0.75 = 6.
            float share = 1.0f - EDGE_SHARE * (float) Math.min(1.0, bystander.m_20270_(target) / SPLASH_RADIUS);
            float splashAmount = amount * share;
            bystander.m_20254_(4);
            // The f_19802_ counter is zeroed so the splash lands even on a bystander hit moments
            // ago. It is then restored to the larger of its new and saved values, so the splash
            // never shortens the existing count.
            int cooldown = bystander.f_19802_;
            bystander.f_19802_ = 0;
            bystander.m_6469_(blast, splashAmount);
            bystander.f_19802_ = Math.max(bystander.f_19802_, cooldown);
        }
        // Here the target is only set alight and marked with particles and sound.
        target.m_20254_(4);
        level.m_8767_(ParticleTypes.f_123813_, target.m_20185_(), target.m_20227_(0.5),
                target.m_20189_(), 2, 0.4, 0.2, 0.4, 0.0);
        level.m_8767_(ParticleTypes.f_123744_, target.m_20185_(), target.m_20227_(0.5),
                target.m_20189_(), 24, SPLASH_RADIUS * 0.4, 0.4, SPLASH_RADIUS * 0.4, 0.04);
        level.m_6263_(null, target.m_20185_(), target.m_20186_(), target.m_20189_(),
                SoundEvents.f_11913_, SoundSource.PLAYERS, 0.8f, 1.2f);
    }

    private static final class ExplosiveShot implements ClassSkill {
        @Override
        public boolean activate(FeatureContext ctx) {
            CompoundTag data = ctx.player().getPersistentData();
            // A shot already loaded cannot be loaded again; a successful load returns true without
            // a cooldown, which waits for fired or the timeout.
            if (data.m_128471_(ACTIVE)) {
                return false;
            }
            data.m_128379_(ACTIVE, true);
            data.m_128356_(TIMEOUT, ctx.gameTime() + 100L);
            SkillManager.playCustomSound(ctx.player(), "minecraft:entity.tnt.primed", 1.0f, 1.0f);
            return true;
        }

        @Override
        public void tick(FeatureContext ctx) {
            CompoundTag data = ctx.player().getPersistentData();
            // An unfired load expires 100 ticks after activation and still starts the cooldown.
            if (data.m_128471_(ACTIVE) && ctx.gameTime() >= data.m_128454_(TIMEOUT)) {
                data.m_128379_(ACTIVE, false);
                ctx.startCooldown();
            }
        }

        @Override
        public void unequip(FeatureContext ctx) {
            // Unequipping drops the load and its timeout without starting a cooldown.
            CompoundTag data = ctx.player().getPersistentData();
            data.m_128379_(ACTIVE, false);
            data.m_128473_(TIMEOUT);
        }

        @Override
        public boolean active(FeatureContext ctx) {
            return ctx.player().getPersistentData().m_128471_(ACTIVE);
        }
    }
}
