/*
 * Dragon-launched fireball that, on the server, bends its course each tick toward a flying target
 * while the dragon still owns it, then lets the base fireball move it and removes it after LIFE
 * ticks. Collision ignores the owning dragon, its parts and other fireballs. On impact the server
 * applies the entity hit, bursts at the hit point and discards the fireball. Once a player owns
 * it, it flies straight and damages the dragon instead.
 */
package com.wellevo.linggango.linggango_tweaks.dragon;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.boss.EnderDragonPart;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.LargeFireball;
import net.minecraft.world.level.block.BaseFireBlock;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/** A dragon fireball that steers toward its flying target, burns what it hits,
 *  and bursts with splash damage and a little fire. A player-deflected one
 *  hurts the dragon. */
public class DragonFireball extends LargeFireball {

    /**
     * Splash radius in blocks, compared squared against each player's distance from the burst
     * point, measured 0.9 blocks above their feet.
     */
    private static final double SPLASH = 2.8D;
    /**
     * Fixed damage dealt to the dragon or its parts by a player-owned fireball.
     */
    private static final float DEFLECTED = 20F;
    /**
     * Lifetime in ticks; age is checked after the pre-increment, so removal happens on tick 101.
     */
    private static final int LIFE = 100;

    /** Share of the target direction blended into the velocity each tick. */
    private static final double HOMING = 0.12D;

    /**
     * Kept fixed even when the owner changes, so owner checks compare against this dragon.
     */
    private final EnderDragon dragon;
    @Nullable
    private UUID target;
    private int age;

    public DragonFireball(EnderDragon dragon, Vec3 at, Vec3 velocity, @Nullable UUID target) {
        super(EntityType.f_20463_, dragon.m_9236_());
        this.dragon = dragon;
        m_5602_(dragon);
        m_7678_(at.f_82479_, at.f_82480_, at.f_82481_, m_146908_(), m_146909_());
        m_20256_(velocity);
        // Acceleration along the launch direction.
        this.f_36813_ = velocity.f_82479_ / 19.0D;
        this.f_36814_ = velocity.f_82480_ / 19.0D;
        this.f_36815_ = velocity.f_82481_ / 19.0D;
        this.target = target;
    }

    @Override
    public void m_8119_() {
        // Homing stops once a player deflects the fireball and becomes its owner.
        if (!m_9236_().f_46443_ && m_19749_() == dragon) {
            home();
        }
        super.m_8119_();
        if (!m_9236_().f_46443_ && ++age > LIFE) m_146870_();
    }

    private void home() {
        DragonBrain brain = DragonDirector.brain(dragon);
        // Gives up if there is no target or brain, if the target is not a server player in this
        // level, or if the brain reports it as not flying.
        if (target == null || brain == null
                || !(m_9236_().m_46003_(target) instanceof ServerPlayer player)
                || !brain.flying(player)) return;
        Vec3 velocity = m_20184_();
        double speed = velocity.m_82553_();
        Vec3 want = player.m_20182_().m_82520_(0.0D, 0.9D, 0.0D).m_82546_(m_20182_());
        // Near-zero vectors cannot be normalized safely, so the turn is skipped.
        if (speed < 0.001D || want.m_82556_() < 0.001D) return;
        // Blends the directions and keeps the speed. For example, heading (1,0,0) at speed 1
        // toward (0,1,0) gives (0.88,0.12,0), which normalizes to about (0.991,0.135,0): a turn of
        // about 7.8 degrees per tick.
        Vec3 steer = velocity.m_82541_().m_82490_(1.0D - HOMING)
                .m_82549_(want.m_82541_().m_82490_(HOMING))
                .m_82541_().m_82490_(speed);
        m_20256_(steer);
        // Acceleration is recomputed along the new heading so the base motion does not keep
        // pushing along the old one.
        this.f_36813_ = steer.f_82479_ / 19.0D;
        this.f_36814_ = steer.f_82480_ / 19.0D;
        this.f_36815_ = steer.f_82481_ / 19.0D;
        this.f_19864_ = true; // new direction, sync with clients
    }

    /** Dragon-owned fireballs pass through the dragon; no fireball hits another fireball. */
    @Override
    protected boolean m_5603_(Entity entity) {
        if (m_19749_() == dragon
                && (entity == dragon
                || (entity instanceof EnderDragonPart part && part.f_31010_ == dragon))) {
            return false;
        }
        if (entity instanceof LargeFireball) return false; // never catch another fireball
        return super.m_5603_(entity);
    }

    /** Server side only: applies the hit, bursts at the hit point and removes the fireball. */
    @Override
    protected void m_6532_(HitResult result) {
        // Damage, sound and fire run once, on the server.
        if (m_9236_().f_46443_) return;
        if (result.m_6662_() == HitResult.Type.ENTITY) {
            m_5790_((EntityHitResult) result);
        } else if (result.m_6662_() == HitResult.Type.BLOCK) {
            m_8060_((BlockHitResult) result);
        }
        // Every hit type ends in a burst at the hit location, including block hits that do nothing
        // else.
        burst(result.m_82450_());
        m_146870_();
    }

    @Override
    protected void m_5790_(EntityHitResult result) {
        Entity entity = result.m_82443_();
        Entity owner = m_19749_();
        // A player owner means the fireball was deflected.
        if (owner instanceof Player
                && (entity == dragon
                || (entity instanceof EnderDragonPart part && part.f_31010_ == dragon))) {
            entity.m_6469_(m_269291_().m_269453_(this, owner), DEFLECTED);
            DragonMoves.sound(dragon, m_20182_(), SoundEvents.f_11895_, 6F, 0.8F);
            return;
        }
        if (entity instanceof ServerPlayer player) {
            float damage = DragonConfig.f(DragonConfig.FIREBALL_DAMAGE);
            // A configured damage of zero or below skips the hit but still sets the player alight
            // for 5 seconds.
            if (damage > 0F) player.m_6469_(m_269291_().m_269453_(this, owner), damage);
            player.m_20254_(5);
        }
    }

    @Override
    protected void m_8060_(BlockHitResult result) {
        // Block hits do nothing beyond the burst.
    }

    private void burst(Vec3 at) {
        if (!(m_9236_() instanceof ServerLevel level)) return;
        DragonNetwork.fireball(level, at);
        level.m_6263_(null, at.f_82479_, at.f_82480_, at.f_82481_,
                SoundEvents.f_11913_, m_5720_(), 3F, 1.1F);
        // Splash is half the configured damage; for example, 10 gives 5.
        float splash = DragonConfig.f(DragonConfig.FIREBALL_DAMAGE) * 0.5F;
        for (ServerPlayer player : level.m_6907_()) {
            // Dead, spectating and creative players are skipped.
            if (!player.m_6084_() || player.m_5833_() || player.m_7500_()) continue;
            if (player.m_20182_().m_82520_(0.0D, 0.9D, 0.0D).m_82557_(at) > SPLASH * SPLASH) continue;
            if (splash > 0F) player.m_6469_(m_269291_().m_269453_(this, m_19749_()), splash);
            player.m_20254_(3);
            // Pushes the player horizontally away from the burst point.
            DragonMoves.launch(player, player.m_20185_() - at.f_82479_, player.m_20189_() - at.f_82481_, 0.6D, 0.35D);
        }
        // A few random fire blocks around the burst.
        BlockPos center = BlockPos.m_274446_(at);
        for (int i = 0; i < 5; i++) {
            // Offsets range from -2 to 2 on x and z and from -1 to 1 on y. Five tries may pick the
            // same spot.
            BlockPos pos = center.m_7918_(f_19796_.m_188503_(5) - 2, f_19796_.m_188503_(3) - 1, f_19796_.m_188503_(5) - 2);
            // Fire is only placed in air where fire can be set facing up.
            if (level.m_8055_(pos).m_60795_() && BaseFireBlock.m_49255_(level, pos, Direction.UP)) {
                level.m_46597_(pos, BaseFireBlock.m_49245_(level, pos));
            }
        }
    }

    @Override
    public boolean m_142391_() {
        return false;
    }
}
