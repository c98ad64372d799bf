/*
 * Sets a minimum on how much of a player's hit gets through mitigation, and caps any single hit.
 * captureRaw runs at the highest LivingHurtEvent priority and stores the hit's amount and the
 * victim's m_6103_ in a per-thread Incoming snapshot. captureEntering runs at the lowest priority
 * and records the amount left after the other hurt handlers. applyFloor then runs on the later
 * LivingDamageEvent and passes these values to MitigationFloor to raise the final amount if
 * needed. It then clamps the hit to a share of m_21233_. The snapshot is keyed by entity id and
 * tick and is cleared once used, so the three handlers must fire in that order for one hit.
 */
package com.wellevo.linggango.linggango_tweaks.tweak.balance;

import com.wellevo.linggango.linggango_tweaks.config.TweaksConfig;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "linggango_tweaks", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class DamageFloor {

    // Snapshot of a hit taken before and after other handlers have mitigated it.
    private static final class Incoming {
        /**
         * A value of -1 marks the snapshot as empty, because every comparison against m_19879_ of
         * a later event fails.
         */
        int entityId = -1;
        long tick = Long.MIN_VALUE;
        float raw;
        float entering;
        float absorption;
    }

    /**
     * Each thread has one slot, so a new hit captured on the same thread overwrites a pending one.
     */
    private static final ThreadLocal<Incoming> INCOMING = ThreadLocal.withInitial(Incoming::new);

    private DamageFloor() {}

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void captureRaw(LivingHurtEvent event) {
        if (!applies(event.getEntity(), event.getSource())) return;

        Incoming incoming = INCOMING.get();
        incoming.entityId = event.getEntity().m_19879_();
        incoming.tick = event.getEntity().m_9236_().m_46467_();
        incoming.raw = event.getAmount();
        // Starts equal to raw, so the snapshot is usable even if no later handler changes the
        // amount.
        incoming.entering = event.getAmount();
        incoming.absorption = event.getEntity().m_6103_();
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void captureEntering(LivingHurtEvent event) {
        Incoming incoming = INCOMING.get();
        // Only acts on the entity captured by captureRaw; other victims leave the snapshot
        // untouched.
        if (incoming.entityId != event.getEntity().m_19879_()) return;

        // A cancelled hit never reaches LivingDamageEvent, so the snapshot is dropped rather than
        // left to match a later hit.
        if (event.isCanceled()) {
            incoming.entityId = -1;
        } else {
            incoming.entering = event.getAmount();
        }
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void applyFloor(LivingDamageEvent event) {
        LivingEntity victim = event.getEntity();

        Incoming incoming = INCOMING.get();
        // The tick check keeps a snapshot left over from an earlier tick from flooring a different
        // hit on the same entity.
        if (incoming.entityId == victim.m_19879_() && incoming.tick == victim.m_9236_().m_46467_()) {
            // Cleared before use so each snapshot floors at most one damage event.
            incoming.entityId = -1;

            // The drop in m_6103_ since capture counts as damage soaked; it is clamped at zero so
            // a gain is not counted as absorption.
            float absorbed = Math.max(incoming.absorption - victim.m_6103_(), 0f);

            float floored = MitigationFloor.floored(
                    incoming.raw,
                    incoming.entering,
                    event.getAmount(),
                    absorbed,
                    TweaksConfig.DAMAGE_FLOOR_FRACTION.get().floatValue(),
                    TweaksConfig.DAMAGE_FLOOR_CAP.get().floatValue());
            // The floor can only raise the amount, never lower it.
            if (floored > event.getAmount()) event.setAmount(floored);
        }

        // This check runs whether or not a snapshot matched, so the hit cap also covers hits that
        // were never captured.
        if (!applies(victim, event.getSource())) return;

        // Example: m_21233_ of 20 and a fraction of 0.5 give a ceiling of 10, so a 14 damage hit
        // becomes 10. A non-positive fraction disables the cap.
        float ceiling = victim.m_21233_() * TweaksConfig.HIT_CAP_FRACTION.get().floatValue();
        if (ceiling > 0 && event.getAmount() > ceiling) event.setAmount(ceiling);
    }

    private static boolean applies(LivingEntity victim, DamageSource source) {
        // Returns false for non-players and whenever any of these checks is true.
        if (!(victim instanceof Player player) || player.m_9236_().m_5776_()) return false;
        if (player.m_7500_() || player.m_5833_() || player.m_20147_()) return false;
        // With DAMAGE_FLOOR_ATTACKERS_ONLY on, the source's m_7639_ must also be non-null.
        return !TweaksConfig.DAMAGE_FLOOR_ATTACKERS_ONLY.get() || source.m_7639_() != null;
    }
}
