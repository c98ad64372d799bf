/*
 * Makes Summonity minions defend their owner. register looks up the minion class and its helper
 * methods through reflection, and it attaches the damage listener only when every lookup succeeds,
 * so the handler can rely on the stored methods. When a server player takes positive damage from a
 * live mob that is not itself a minion and is within the configured range, each of the player's
 * minions without a live commanded target is ordered to attack that mob.
 */
package com.wellevo.linggango.linggango_tweaks.tweak.summonity;

import com.wellevo.linggango.linggango_tweaks.config.TweaksConfig;

import java.lang.reflect.Method;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDamageEvent;

public final class MinionRetaliation {
    private static Class<?> minionType;
    private static Method getOwnedMinions;
    private static Method getCommandedTarget;
    private static Method setCommandedTarget;

    private MinionRetaliation() {
    }

    public static void register() {
        try {
            minionType = Class.forName("com.fevzi.summonity.entity.SummonedMinion");
            getOwnedMinions = Class.forName("com.fevzi.summonity.entity.MinionHelper").getMethod("getOwnedMinions", ServerLevel.class, Player.class);
            getCommandedTarget = minionType.getMethod("getCommandedTarget");
            setCommandedTarget = minionType.getMethod("setCommandedTarget", LivingEntity.class);
        } catch (ReflectiveOperationException ignored) {
            // If any lookup fails, no listener is added, so onOwnerDamaged never runs with unset
            // methods.
            return;
        }
        MinecraftForge.EVENT_BUS.addListener(MinionRetaliation::onOwnerDamaged);
    }

    private static void onOwnerDamaged(LivingDamageEvent event) {
        if (!TweaksConfig.SUMMONITY_MINION_RETALIATION.get() || event.getAmount() <= 0.0F) return;
        if (!(event.getEntity() instanceof ServerPlayer owner)) return;
        // A minion that damages the owner is ignored, so the owner's other minions are not ordered
        // against it.
        if (!(event.getSource().m_7639_() instanceof Mob attacker) || !attacker.m_6084_() || minionType.isInstance(attacker)) return;

        double range = TweaksConfig.SUMMONITY_MINION_RETALIATION_RANGE.get();
        // Compares squared distances, which avoids a square root: a range of 16 allows up to 256.
        if (owner.m_20280_(attacker) > range * range) return;

        List<?> minions;
        try {
            minions = (List<?>) getOwnedMinions.invoke(null, owner.m_284548_(), owner);
        } catch (ReflectiveOperationException e) {
            return;
        }
        for (Object minion : minions) {
            try {
                // A minion already commanded onto a live target keeps that target.
                if (getCommandedTarget.invoke(minion) instanceof LivingEntity current && current.m_6084_()) continue;
                setCommandedTarget.invoke(minion, attacker);
            } catch (ReflectiveOperationException ignored) {
            }
        }
    }
}
