package com.wellevo.linggango.linggango_tweaks.parry;

import com.wellevo.hit_indicator.api.HitIndicatorApi;
import com.wellevo.hit_indicator.client.ServerClock;
import com.wellevo.linggango.linggango_tweaks.dummy.SparringDummy;
import com.wellevo.linggango.linggango_tweaks.roll.RollServerHandler;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.fml.ModList;

/**
 * The bridge to {@code hit_indicator}. The mod is soft: without it every call here answers as if nothing winds up,
 * nothing lands and nothing is held.
 *
 * <p>The class split is load-bearing. {@link Hooks} and {@link ClientHooks} name {@code hit_indicator} types and are
 * reached only behind the {@code LOADED} fence, so those types are never loaded when the mod is absent.</p>
 */
public final class HeavyAttackBridge {

    /**
     * Read once at class load; every bridge call checks it before touching the nested hook
     * classes.
     */
    private static final boolean LOADED = ModList.get().isLoaded("hit_indicator");

    private HeavyAttackBridge() {}

    /** Wires {@code parry}'s policy into {@code hit_indicator}'s hooks. */
    public static void register() {
        if (LOADED) Hooks.register();
    }

    // ---- queries -----------------------------------------------------------------------------------------------
    /** Whether a heavy that guard and dodge can answer is being delivered to {@code player}. */
    public static boolean incoming(ServerPlayer player) {
        return LOADED && Hooks.incoming(player);
    }

    /** Whether the heavy being delivered to {@code player} passes straight through block and dodge. */
    public static boolean piercing(ServerPlayer player) {
        return LOADED && Hooks.piercing(player);
    }

    // ---- pushes ------------------------------------------------------------------------------------------------
    /** A bracing defender holds an attacker's blow. No-op without the mod. */
    public static void hold(LivingEntity target, int ticks) {
        hold(target, ticks, 0);
    }

    /** {@link #hold(LivingEntity, int)} with {@code freeTicks} passed through to {@code hit_indicator}. Sparring
     *  dummies are never held. */
    public static void hold(LivingEntity target, int ticks, int freeTicks) {
        // Sparring dummies are skipped even when the mod is present.
        if (LOADED && !(target instanceof SparringDummy)) Hooks.hold(target, ticks, freeTicks);
    }

    /** A guard broke: cancel anything still pending against {@code target}. */
    public static void interrupt(LivingEntity target) {
        if (LOADED) Hooks.interrupt(target);
    }

    // ---- the client's questions --------------------------------------------------------------------------------
    /** {@code attacker}'s wind-up remaining, in ticks. Zero when {@code hit_indicator} is not loaded. */
    public static int windupLeft(LivingEntity attacker) {
        return LOADED ? Hooks.windupLeft(attacker) : 0;
    }

    /** The game tick a heavy blow lands on {@code victim}, or {@code -1} when the mod is absent. */
    public static long landTick(ServerPlayer victim) {
        return LOADED ? Hooks.landTick(victim) : -1L;
    }

    /** The client view tick from {@code hit_indicator}'s server clock, or {@code fallback} when the mod is absent. */
    public static long viewTick(long fallback) {
        return LOADED ? ClientHooks.viewTick(fallback) : fallback;
    }

    /** Reached only behind the {@code LOADED} fence. */
    private static final class ClientHooks {

        static long viewTick(long fallback) {
            // Floored, because the clock can report a fractional view tick.
            return (long) Math.floor(ServerClock.viewTick(fallback));
        }
    }

    /** Reached only behind the {@code LOADED} fence. */
    private static final class Hooks {

        static void register() {
            // Whether a victim is dodging is decided by roll invulnerability.
            HitIndicatorApi.setDodgeCheck(RollServerHandler::isInvulnerable);
            HitIndicatorApi.setLagWait(ParryServerHandler::awaitInput);

            HitIndicatorApi.addHeavyListener(new HitIndicatorApi.HeavyListener() {
                @Override
                public void onHeavyLanded(LivingEntity attacker, ServerPlayer victim, HitIndicatorApi.HeavyKind kind) {
                    // Piercing heavies skip the parry lockout and softening; the victim loses roll
                    // charges instead.
                    if (kind.ignoresDodge()) {
                        // A piercing heavy drains the victim's roll charges.
                        RollServerHandler.drainCharges(victim);
                    } else {
                        ParryServerHandler.lockoutForHeavy(victim);
                        ParryServerHandler.softenHeavyEffects(victim);
                    }
                }

                @Override
                public void onHeavyDodged(LivingEntity attacker, ServerPlayer victim, HitIndicatorApi.HeavyKind kind) {
                    // Only a dodge made during roll invulnerability earns the perfect-dodge
                    // rewards.
                    if (!RollServerHandler.isInvulnerable(victim)) return;
                    RollServerHandler.onPerfectDodge(victim, attacker);
                    // A perfect dodge of a heavy rewards like a parry.
                    ParryServerHandler.rewardHeavyDodge(victim, attacker);
                }

                @Override
                public void onHeavyParried(LivingEntity attacker, ServerPlayer victim, HitIndicatorApi.HeavyKind kind) {
                    ParryServerHandler.rewardHeavyDodge(victim, attacker);
                    // A parried heavy gives the same reward as a dodge and also refills roll
                    // charges.
                    RollServerHandler.refillCharges(victim);
                }

                @Override
                public void onHitMissed(LivingEntity attacker, ServerPlayer victim) {
                    ParryServerHandler.forgiveMiss(victim);
                }
            });
        }

        // ---- queries -----------------------------------------------------------------------------------------
        /** Whether the heavy being delivered to {@code victim} is one guard and dodge can answer. */
        static boolean incoming(ServerPlayer victim) {
            var kind = HitIndicatorApi.getDeliveringHeavy(victim);
            return kind != null && !kind.ignoresDodge();
        }

        /** Whether the heavy being delivered to {@code victim} ignores dodge. */
        static boolean piercing(ServerPlayer victim) {
            var kind = HitIndicatorApi.getDeliveringHeavy(victim);
            return kind != null && kind.ignoresDodge();
        }

        // ---- pushes ------------------------------------------------------------------------------------------
        static void hold(LivingEntity defender, int ticks, int freeTicks) {
            HitIndicatorApi.hold(defender, ticks, freeTicks);
        }

        /** Cancels the hit pending against the target. */
        static void interrupt(LivingEntity who) {
            HitIndicatorApi.cancelPendingHit(who);
        }

        // ---- the client's questions ---------------------------------------------------------------------------
        /** The game tick a heavy blow lands on {@code victim}, as {@code hit_indicator} reports it. */
        static long landTick(ServerPlayer victim) {
            return HitIndicatorApi.getDeliveringLandTick(victim);
        }

        /** {@code attacker}'s wind-up remaining, in ticks, or zero when it is not winding up. */
        static int windupLeft(LivingEntity attacker) {
            return HitIndicatorApi.isWindingUp(attacker) ? HitIndicatorApi.getWindupTicksLeft(attacker) : 0;
        }
    }
}
