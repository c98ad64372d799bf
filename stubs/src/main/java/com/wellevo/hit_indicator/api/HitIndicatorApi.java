// Stand-in for com.wellevo.hit_indicator.api.HitIndicatorApi: only what this project calls.
package com.wellevo.hit_indicator.api;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.function.ToIntFunction;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

public final class HitIndicatorApi {
    public enum HeavyKind {
        SLAM(false), SURE_HIT(true);

        private final boolean ignoresDodge;

        HeavyKind(boolean ignoresDodge) { this.ignoresDodge = ignoresDodge; }

        public boolean ignoresDodge() { return ignoresDodge; }
    }

    public interface HeavyListener {
        default void onHeavyLanded(LivingEntity attacker, ServerPlayer victim, HeavyKind kind) {}
        default void onHeavyDodged(LivingEntity attacker, ServerPlayer victim, HeavyKind kind) {}
        default void onHeavyParried(LivingEntity attacker, ServerPlayer victim, HeavyKind kind) {}
        default void onHitMissed(LivingEntity attacker, ServerPlayer victim) {}
    }

    public static final List<HeavyListener> LISTENERS = new ArrayList<>();
    public static Predicate<ServerPlayer> dodgeCheck = p -> false;
    public static ToIntFunction<ServerPlayer> lagWait = p -> 0;

    private HitIndicatorApi() {}

    public static void setDodgeCheck(Predicate<ServerPlayer> check) { dodgeCheck = check; }
    public static void setLagWait(ToIntFunction<ServerPlayer> wait) { lagWait = wait; }
    public static void addHeavyListener(HeavyListener listener) { LISTENERS.add(listener); }

    public static HeavyKind getDeliveringHeavy(ServerPlayer victim) { return null; }
    public static long getDeliveringLandTick(ServerPlayer victim) { return -1L; }
    public static void hold(LivingEntity defender, int ticks, int freeTicks) {}
    public static void cancelPendingHit(LivingEntity who) {}
    public static boolean isWindingUp(LivingEntity attacker) { return false; }
    public static int getWindupTicksLeft(LivingEntity attacker) { return 0; }
    public static boolean isHeld(LivingEntity entity) { return false; }

    public static boolean strike(Mob attacker, ServerPlayer target, DamageSource source, float amount, HeavyKind kind,
            int delay) {
        return false;
    }
}
