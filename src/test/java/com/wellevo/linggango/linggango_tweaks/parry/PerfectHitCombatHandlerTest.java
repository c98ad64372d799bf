/*
 * Calls PerfectHitCombatHandler.onLivingHurt directly with hurt events between CombatWorld players
 * and reads back the damage amount. certain() forces PERFECT_HIT_CHANCE to 1.0 before each test,
 * and resetChance() restores the config default afterwards, so a test that sets 0.0 does not carry
 * over into the next.
 */
package com.wellevo.linggango.linggango_tweaks.parry;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.wellevo.linggango.linggango_tweaks.TestMod;
import com.wellevo.linggango.linggango_tweaks.config.TweaksConfig;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** A perfect hit: a falling player's blow, with the chance forced to 1, once per 600-tick cooldown. */
class PerfectHitCombatHandlerTest {

    @BeforeAll
    static void start() {
        TestMod.start();
    }

    @BeforeEach
    void certain() {
        TweaksConfig.PERFECT_HIT_CHANCE.set(1.0);
    }

    @AfterEach
    void resetChance() {
        TweaksConfig.PERFECT_HIT_CHANCE.set(TweaksConfig.PERFECT_HIT_CHANCE.getDefault());
    }

    /**
     * A fall distance of 2.0 makes the attacker count as falling. A fresh player from
     * world.player() keeps its default value and counts as grounded.
     */
    private static ServerPlayer falling(CombatWorld world) {
        ServerPlayer player = world.player();
        player.f_19789_ = 2.0F;
        return player;
    }

    @Test
    void fallingHitIsMultipliedThenCoolsDown() {
        CombatWorld world = CombatWorld.create();
        ServerPlayer attacker = falling(world);
        ServerPlayer target = world.player();

        LivingHurtEvent first = new LivingHurtEvent(target, CombatWorld.hit(attacker), 4.0F);
        PerfectHitCombatHandler.onLivingHurt(first);
        // With the chance at 1, 4.0 damage becomes 4.0 × 1.5 = 6.0.
        assertEquals(6.0F, first.getAmount(), 1e-6, "default multiplier 1.5");

        // 599 ticks is one short of the 600-tick cooldown, so the same attacker's second blow
        // stays at 4.0.
        world.time += 599;
        LivingHurtEvent second = new LivingHurtEvent(target, CombatWorld.hit(attacker), 4.0F);
        PerfectHitCombatHandler.onLivingHurt(second);
        assertEquals(4.0F, second.getAmount(), 1e-6, "inside the cooldown");
    }

    @Test
    void groundedHitOrZeroChanceStaysPlain() {
        CombatWorld world = CombatWorld.create();
        ServerPlayer grounded = world.player();
        ServerPlayer target = world.player();
        LivingHurtEvent event = new LivingHurtEvent(target, CombatWorld.hit(grounded), 4.0F);
        PerfectHitCombatHandler.onLivingHurt(event);
        assertEquals(4.0F, event.getAmount(), 1e-6);

        // At chance 0 even a falling attacker gets no bonus.
        TweaksConfig.PERFECT_HIT_CHANCE.set(0.0);
        LivingHurtEvent unlucky = new LivingHurtEvent(target, CombatWorld.hit(falling(world)), 4.0F);
        PerfectHitCombatHandler.onLivingHurt(unlucky);
        assertEquals(4.0F, unlucky.getAmount(), 1e-6);
    }
}
