// Stand-in for net.bettercombat.api.client.BetterCombatClientEvents: only what this project calls.
package net.bettercombat.api.client;

import java.util.List;

import net.bettercombat.api.AttackHand;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.Entity;

public final class BetterCombatClientEvents {
    @FunctionalInterface
    public interface PlayerAttackHit {
        void onPlayerAttackStart(LocalPlayer player, AttackHand attackHand, List<Entity> targets, Entity cursorTarget);
    }

    public static final Publisher<PlayerAttackHit> ATTACK_HIT = new Publisher<>();

    public static final class Publisher<T> {
        /**
         * Drops the handler here, so it never runs; Better Combat's publisher stores it and calls
         * it on hits.
         */
        public void register(T handler) {}
    }

    private BetterCombatClientEvents() {}
}
