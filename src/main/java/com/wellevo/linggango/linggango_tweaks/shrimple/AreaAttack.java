/*
 * Static helpers for area melee hits. box centres an axis-aligned hitbox on a point offset from
 * the attacker and rotated by its yaw. It then hits every other living entity inside that box. For
 * each target it can knock a player's shield out of use before the damage is applied, then pushes
 * the target away from the attacker. knockbackAwayFrom and disableShield can also be called on
 * their own.
 */
package com.wellevo.linggango.linggango_tweaks.shrimple;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class AreaAttack {
    private static final double MIN_KNOCKBACK_DISTANCE_SQR = 1.0E-4;

    private AreaAttack() {
    }

    public static Vec3 rotatedOffset(LivingEntity source, Vec3 localOffset) {
        // Local z counts as forward. At yaw 90, local (0, 0, 1) becomes x = -1 and z = 0. Y passes
        // through unrotated.
        double yawRad = Math.toRadians(source.m_146908_());
        double cos = Math.cos(yawRad);
        double sin = Math.sin(yawRad);
        double rotatedX = localOffset.f_82479_ * cos - localOffset.f_82481_ * sin;
        double rotatedZ = localOffset.f_82479_ * sin + localOffset.f_82481_ * cos;
        return source.m_20182_().m_82520_(rotatedX, localOffset.f_82480_, rotatedZ);
    }

    public static void box(LivingEntity source, Vec3 localOffset, double horizontalReach, double verticalReach,
                           double forwardReach, ServerLevel level, float damage, DamageSource damageSource,
                           double knockbackStrength, boolean stunPlayerShields) {
        Vec3 center = rotatedOffset(source, localOffset);
        // Only the centre is rotated; the box stays aligned to the world axes, so forwardReach
        // always extends along world Z. Each size is 1 + 2 * reach, so a reach of 1.5 gives 4
        // blocks.
        AABB area = AABB.m_165882_(center,
            1.0D + horizontalReach * 2.0D,
            1.0D + verticalReach * 2.0D,
            1.0D + forwardReach * 2.0D);

        // The filter keeps the attacker out of its own hit.
        List<LivingEntity> targets = level.m_6443_(LivingEntity.class, area, target -> target != source);
        for (LivingEntity target : targets) {
            // Shield handling runs before the damage call for each target.
            if (stunPlayerShields && target instanceof Player player) {
                disableShield(player, source);
            }

            target.m_6469_(damageSource, damage);
            target.m_6703_(source);
            // Knockback is measured from the attacker's position, not from the box centre.
            knockbackAwayFrom(target, source.m_20185_(), source.m_20189_(), knockbackStrength);
        }
    }

    public static void knockbackAwayFrom(LivingEntity target, double sourceX, double sourceZ, double strength) {
        double dx = sourceX - target.m_20185_();
        double dz = sourceZ - target.m_20189_();
        // Source and target overlap: fall back to the target's facing direction
        if (dx * dx + dz * dz < MIN_KNOCKBACK_DISTANCE_SQR) {
            // The constant converts degrees to radians. (-sin, cos) is the target's facing vector,
            // so treating it as the target-to-source direction pushes the target backwards.
            float yawRad = target.m_146908_() * 0.017453292F;
            dx = -Mth.m_14031_(yawRad);
            dz = Mth.m_14089_(yawRad);
        }

        // dx and dz point from the target towards the source, which is the direction this
        // knockback call expects for pushing away.
        target.m_147240_(strength, dx, dz);
    }

    /**
     * Only the vanilla shield item is affected, and only while the player is using it. It then
     * gets a 100-tick cooldown, which is 5 seconds at 20 ticks per second, and the player stops
     * using it.
     */
    public static void disableShield(Player player, Entity source) {
        if (!player.m_21254_()) {
            return;
        }

        ItemStack shield = player.m_21211_();
        if (shield.m_150930_(Items.f_42740_)) {
            player.m_36335_().m_41524_(Items.f_42740_, 100);
            player.m_5810_();
            source.m_9236_().m_7605_(player, (byte) 30);
        }
    }
}
